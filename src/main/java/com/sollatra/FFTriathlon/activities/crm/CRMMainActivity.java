/*
 * Runs the CRM area as one activity: it builds a left drawer menu from configuration flags and
 * table contents, swaps the fragment in frame_main when that drawer closes, and keeps a right
 * drawer of add buttons that each screen reconfigures through a showCRMAction variant. A menu tap
 * only stores mSelectingItem and closes the drawer; onDrawerClosed applies it, and initMenu,
 * onRefresh and onAnimationOutDone reuse that path by presetting the field. The showCRMAction
 * variants store context such as the current ouvrage, type code, group, date and store, which
 * onClick reads when a drawer button is tapped, so a screen must call its variant before that tap.
 */
package com.sollatra.FFTriathlon.activities.crm;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.adapters.crm.CRMMenuAdapter;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.SessionManager;
import com.sollatra.FFTriathlon.controls.db.crm.ads.AdsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormSaveTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateFormsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyCategoryTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyOriginTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ContactTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectBillLineTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectBillTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectContactTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectHistoricTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectQuoteLineTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectQuoteTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectStepTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectTeamTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectTypeTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskNextStepTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskTeamTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.UserCategoryTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.EventCategoryTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GroupTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.form.CRMFormSaveTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.form.CRMFormTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageTypeTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.PointageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.RequestTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ZoneTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormSignalTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileDataTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.sms.SMSTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.store.StoreTableAdapter;
import com.sollatra.FFTriathlon.dialogs.crm.DigitalEventCategoryChosenDialog;
import com.sollatra.FFTriathlon.dialogs.crm.OvourageFormChosenDialog;
import com.sollatra.FFTriathlon.dialogs.crm.UpdateDataDialog;
import com.sollatra.FFTriathlon.fragments.crm.annonceo.AddAdsFragment;
import com.sollatra.FFTriathlon.fragments.crm.annonceo.DashboardFragment;
import com.sollatra.FFTriathlon.fragments.crm.annonceo.FavouriteFragment;
import com.sollatra.FFTriathlon.fragments.crm.annonceo.InfoFragment;
import com.sollatra.FFTriathlon.fragments.crm.annonceo.SearchFragment;
import com.sollatra.FFTriathlon.fragments.crm.cab.CABsFragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.AddCompanyStep1Fragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.AddContactStep1Fragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.AddProjectFragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.AddTaskFragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.AuditProjectFragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.CalendarFragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.CertificateProjectFragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.ClientFragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.ClientProjectsFragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.ContactsFragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.InterventionProjectFragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.ProjectDetailFragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.ProjectsFragment;
import com.sollatra.FFTriathlon.fragments.crm.comercial.TasksFragment;
import com.sollatra.FFTriathlon.fragments.crm.digitalgroup.AddEventFragment;
import com.sollatra.FFTriathlon.fragments.crm.digitalgroup.AddTimeSheetFragment;
import com.sollatra.FFTriathlon.fragments.crm.digitalgroup.GroupDetailFragment;
import com.sollatra.FFTriathlon.fragments.crm.digitalgroup.GroupDetailPagerFragment;
import com.sollatra.FFTriathlon.fragments.crm.digitalgroup.ITLStatus0Fragment;
import com.sollatra.FFTriathlon.fragments.crm.digitalgroup.PostMessageFragment;
import com.sollatra.FFTriathlon.fragments.crm.game.GameListFragment;
import com.sollatra.FFTriathlon.fragments.crm.media.AddMediaFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.AddBookingFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.AddDoc2Fragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.AddDocFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.AddRequestFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.FormFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.OvourageDetailFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.OvourageMapFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.ScannedDocFragment;
import com.sollatra.FFTriathlon.fragments.crm.profile.ProfileFragment;
import com.sollatra.FFTriathlon.fragments.crm.sms.SmsListFragment;
import com.sollatra.FFTriathlon.fragments.crm.store.CatalogueFragment;
import com.sollatra.FFTriathlon.fragments.crm.store.HomeFragment;
import com.sollatra.FFTriathlon.fragments.crm.store.ManagerStoreDetailFragment;
import com.sollatra.FFTriathlon.fragments.crm.store.StoreDetailFragment;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.crm.Company;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.objects.crm.EventCategory;
import com.sollatra.FFTriathlon.objects.crm.Fournisseur;
import com.sollatra.FFTriathlon.objects.crm.MenuItem;
import com.sollatra.FFTriathlon.objects.crm.Ovourage;
import com.sollatra.FFTriathlon.objects.crm.OvourageDoc;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.objects.crm.Project;
import com.sollatra.FFTriathlon.objects.crm.store.Store;
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import com.sollatra.FFTriathlon.views.CRMIndicatorView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One drawer listener serves both drawers, so every callback compares the drawer view it receives
 * with mSlideMenuView or mRightMenuView before acting. The activity is also the click listener for
 * the drawer buttons and the ads menu entries, all routed through a single onClick switch keyed by
 * view id. showCRMAction variants can also hand the activity itself to the action button, and that
 * tap lands in the same switch.
 */
public class CRMMainActivity extends BaseActivity implements DrawerLayout.DrawerListener, View.OnClickListener {
    /**
     * The built-in entries use negative ids; a loaded ovourage type is a MENU_OVOURAGE entry whose
     * item id is the type's, so a new constant must stay negative and unique.
     */
    public static final int MENU_TODO = -1;
    public static final int MENU_CLIENT_PROJECT = -2;
    public static final int MENU_PROJECT = -3;
    public static final int MENU_CLIENT = -4;
    public static final int MENU_CONTACT = -5;
    public static final int MENU_CALENDAR = -6;
    public static final int MENU_AUDIT = -7;
    public static final int MENU_INTERVENTION = -8;
    public static final int MENU_CERTIFICATE = -9;
    public static final int MENU_OVOURAGE = -10;
    public static final int MENU_ANNONCEO = -11;
    public static final int MENU_SMS = -12;
    public static final int MENU_FORM = -13;
    public static final int MENU_GAME = -14;
    public static final int MENU_DIGITAL_GROUP = -15;
    public static final int MENU_PROFILE = -16;
    public static final int MENU_CAB = -17;
    public static final int MENU_MEDIA = -18;
    public static final int MENU_FORMATION = -19;
    public static final int MENU_STORE = -20;
    public static final int MENU_MANAGER_STORE = -21;
    public static final int MENU_LOGOUT = -22;
    private FrameLayout mBtnMenu;
    private ImageView mIcBtnMenu;
    /**
     * The floating action button in the corner. Each showCRMAction call replaces its click
     * listener, so the screen that called last decides whether a tap opens the right drawer,
     * toggles the list, or opens a form chooser dialog directly.
     */
    private FrameLayout mBtnAction;
    private ImageView mIcBtAction;
    private DrawerLayout mDrawerLayout;
    /**
     * The left drawer holding the section list and the right drawer holding the add buttons or an
     * adapter list. Drawer callbacks compare the view they receive against these two references to
     * decide which branch runs.
     */
    private View mSlideMenuView;
    private View mRightMenuView;
    private View mLayoutUserInfo;
    private TextView mTvUsername;
    private ListView mListMenu;
    private CRMMenuAdapter mMenuAdapter;
    CRMIndicatorView mIndicatorView;
    private RecyclerView mRecyclerRightMenu;
    private View mLayoutAddNewComercial;
    private View mLayoutRightMenuList;
    /**
     * mSelectingItem is the pending choice: set by a list tap or preset by initMenu or
     * onAnimationOutDone, then consumed and cleared by onDrawerClosed. mSelectedItem is the entry
     * last applied, which openAdsMenu, onClosedAdsMenu and onAnimationOutDone read to know the
     * current section.
     */
    private MenuItem mSelectingItem, mSelectedItem;
    /**
     * Holds the ovourage entries of the menu, either one entry per loaded type or the single
     * fallback entry. onDrawerOpened starts the badge task only when this list is non-empty, and
     * the task walks it to compute each badge.
     */
    private ArrayList<MenuItem> mOvourageMenus;
    /**
     * Two-letter form type code such as "ZO", "DO", "SE", "IN", "MA", "LE" or "CO". The ovourage
     * showCRMAction variants set it, and onClick passes it to the form queries and add fragments,
     * so the code from the most recent call is the one used.
     */
    String mOvourageType;
    /**
     * References kept so the badge task can write counts into the matching entries; each stays
     * null while its feature is off. mMenuOvourage is assigned only when the fallback ovourage
     * entry is built. mMenuProfile is assigned by both the CAB and the profile branches, so the
     * later profile entry wins when both are on.
     */
    MenuItem mMenuAudit, mMenuIntervention, mMenuCerificate, mMenuOvourage, mMenuForm, mMenuProfile;
    ImageView mImgBackground, mImgAvatar;
    /**
     * Set when a finger lifts outside the open right drawer; dispatchTouchEvent then swallows the
     * rest of that gesture until the next press starts.
     */
    private boolean isOutSideClicked;
    private GoogleApiClient client;
    /**
     * One spring system is shared by every openAdsMenu call; each opening creates a fresh spring
     * in it.
     */
    private SpringSystem mSpringSystem = SpringSystem.create();
    /**
     * Non-null only while the ads menu close animation runs. The ads button and the back key check
     * it, so they do nothing until the animation ends or is cancelled and the listener clears it.
     */
    private ValueAnimator mAnimator;
    private View mBtnAdsMenu;
    private View mLayoutAdsMenu;
    private View mLayoutAdsMenuBackground;
    /**
     * The regular bottom button row and the ads menu button row. Only one is visible at a time:
     * the annonceo and media sections show the ads row, every other section shows the regular row.
     */
    View mLayoutMenuButtons;
    View mLayoutAdsMenuButtons;
    /**
     * View id of the ads menu entry tapped while the menu was open; 0 means none. The close
     * animation's end listener acts on it and resets it, so navigation happens only after the menu
     * has shrunk away.
     */
    private int mSelectingAdsMenu;
    /**
     * Non-null while a badge task is running, so opening the drawer again does not start a second
     * task; onPostExecute clears it.
     */
    private LoadNotificationTask mTask;
    /**
     * Project handed to AddTaskFragment by the task buttons and by onActivityResult. It changes
     * only through setCurrentProject and keeps its last value otherwise, including null.
     */
    private Project mCurrentProject;
    /**
     * Date for new timesheets, set by showCRMActionTimeSheet. A value of 0 means unset, and
     * onClick then substitutes the current time.
     */
    long mCurrentDate;
    /**
     * Ouvrage the ovourage buttons, onValidatedOvourageRequest and the form chooser dialogs act
     * on. It is set by the ovourage and booking showCRMAction variants and dereferenced without a
     * null check, so one of them must run before those paths.
     */
    Ovourage mCurrentOvourage;
    /**
     * Digital group passed to the event, message and timesheet fragments opened from the right
     * drawer; set by the digital group showCRMAction variants.
     */
    DigitalGroup mCurrentGroup;
    /**
     * Company captured when the action button is tapped over a ProjectDetailFragment and cleared
     * to null over any other fragment; add fragments can read it through getCrtCompany.
     */
    private Company mCrtCompany;
    /**
     * Every left drawer entry in display order, rebuilt from scratch on each initMenu call. The
     * badge task walks it to find per-type ovourage entries.
     */
    List<MenuItem> mMenuItems;
    /**
     * Store passed to the catalogue and request fragments from the right drawer; set by
     * showCRMActionStore.
     */
    Store mCurrentStore;

    /**
     * Stores the project used as the starting point when a task is added from the right drawer or
     * after a result with type 1 in onActivityResult.
     */
    public void setCurrentProject(Project project) {
        mCurrentProject = project;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_crm_main;
    }

    /**
     * Views are all looked up before initMenu runs, because initMenu may call onDrawerClosed
     * straight away, and that replaces fragments and touches the action button, the bottom rows
     * and the right drawer layouts. Moving a lookup below initMenu would leave that first pass
     * with a null view.
     */
    @Override
    protected void initComponents() {
        hideNavBtnLeft();
        // The translated "menu_crm" text is the second argument of the config lookup for "TabCRM".
        setNavTitle(mTAConfigs.getConfig("TabCRM", mTATranslations.getTranslation("menu_crm", "CRM").getValue()));
        int color = getColorNav();

        // Keeps the nav color's red, green and blue but sets alpha to 127 of 255, about half
        // opacity; for 0xFF3366CC this gives argb(127, 0x33, 0x66, 0xCC).
        setNavBackgroundColor(Color.argb(127, Color.red(color), Color.green(color), Color.blue(color)));
        mListMenu = (ListView) findViewById(R.id.list_menu);
        mSessionManager = new SessionManager(this);
        mTvUsername = (TextView) findViewById(R.id.tv_username);
        mBtnMenu = (FrameLayout) findViewById(R.id.crm_btn_menu);
        mIcBtnMenu = (ImageView) findViewById(R.id.ic_crm_btn_menu);
        mBtnAction = (FrameLayout) findViewById(R.id.crm_btn_action);
        mIcBtAction = (ImageView) findViewById(R.id.ic_crm_btn_action);

        // First visibility pass for the action button; after initMenu the same flag is checked
        // again and the button is rewired.
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial()) {
            mBtnAction.setVisibility(View.VISIBLE);
        } else {
            mBtnAction.setVisibility(View.GONE);
        }
        mImgBackground = (ImageView) findViewById(R.id.img_background);
        mImgAvatar = (ImageView) findViewById(R.id.img_avatar);
        mImgBackground.setVisibility(View.VISIBLE);
        // The flag is inverted: passing false makes the divider and the frm_background layer
        // visible, true hides them.
        showBackgroundImage(false);
        // Options cache on disc and in memory, downsample by powers of two and decode as RGB_565,
        // two bytes per pixel instead of four. bg_splash is shown while loading, on failure and
        // when the URI is empty.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
              .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
              .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.bg_splash)
              .showImageOnFail(R.drawable.bg_splash).showImageForEmptyUri(R.drawable.bg_splash)
              .displayer(new SimpleBitmapDisplayer()).build();
        // The "VerticalMainPhoto" config value is the image source for the full-screen background.
        ImageLoader.getInstance().displayImage(mTAConfigs.getConfig("VerticalMainPhoto"), mImgBackground, options);
        mLayoutMenuButtons = findViewById(R.id.layout_menu_button);
        mLayoutAdsMenuButtons = findViewById(R.id.layout_ads_menu_buttons);
        mLayoutAdsMenuBackground = findViewById(R.id.layout_ads_menu_background);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mSlideMenuView = findViewById(R.id.layout_slide_menu);
        mRightMenuView = findViewById(R.id.layout_right_menu);
        mIndicatorView = (CRMIndicatorView) findViewById(R.id.indicatorView);
        mRecyclerRightMenu = (RecyclerView) findViewById(R.id.list_right_menu);
        mLayoutRightMenuList = findViewById(R.id.layout_right_menu_list);
        mLayoutAddNewComercial = findViewById(R.id.layout_add_new_comercial);
        mLayoutUserInfo = findViewById(R.id.layout_user_info);
        // The left drawer can be swiped open; the right drawer stays locked closed, so it opens
        // only through code that unlocks it first and then calls openDrawer. Its close path locks
        // it again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mSlideMenuView);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightMenuView);
        mRecyclerRightMenu.setLayoutManager(new LinearLayoutManager(this));
        mBtnAdsMenu = findViewById(R.id.crm_ads_btn_menu);
        mLayoutAdsMenu = findViewById(R.id.layout_ads_menu);
        // Builds the menu and, through onDrawerClosed, shows the first section, so it must follow
        // every view lookup above.
        initMenu();
        findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);
        // The user info header slides in with the drawer. Posting defers the offset until layout
        // has measured the header, since getWidth is 0 before that; a closed drawer puts the
        // header one full width to the left, matching what onDrawerSlide sets at offset 0.
        if (mDrawerLayout.isDrawerOpen(mSlideMenuView)) {
            mLayoutUserInfo.post(new Runnable() {
                @Override
                public void run() {
                    mLayoutUserInfo.setTranslationX(0);
                }
            });
        } else {
            mLayoutUserInfo.post(new Runnable() {
                @Override
                public void run() {
                    mLayoutUserInfo.setTranslationX(-mLayoutUserInfo.getWidth());
                }
            });
        }
        // Shows the stored CRM user name in the drawer header.
        mTvUsername.setText(SharedPreferenceHelper.getInstance(this).getCRMUserName());
        // Runs after initMenu, so in commercial mode it makes the action button visible with this
        // activity as listener, whatever the first section set; otherwise the button ends gone.
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial()) {
            showCRMAction(R.drawable.crm_ic_action_add, this);
        } else {
            mBtnAction.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_right_menu_header)).setText(TranslationsDataHelper.getInstance(this).getTranslation("what_add", "Que souhaitez vous ajouter?").getValue());
        ((TextView) findViewById(R.id.tv_ovourage_add_request_zone)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_ouv_ask_doc", "Demander un document").getValue());
        ((TextView) findViewById(R.id.tv_ovourage_add_doc_zone)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_ouv_create_doc", "Créer un document").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_home)).setText(TranslationsDataHelper.getInstance(this).getTranslation("home", "Accueil").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_profile)).setText(TranslationsDataHelper.getInstance(this).getTranslation("my_profile", "Mon profil").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_add_ads)).setText(TranslationsDataHelper.getInstance(this).getTranslation("add_ads", "Déposer une annonce").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_info)).setText(TranslationsDataHelper.getInstance(this).getTranslation("info_pratiq", "Infomations pratiques").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_dashboard)).setText(TranslationsDataHelper.getInstance(this).getTranslation("my_dashboard", "Mon tableau de bord").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_search)).setText(TranslationsDataHelper.getInstance(this).getTranslation("search_adds", "Rechercher une offre").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_favourite)).setText(TranslationsDataHelper.getInstance(this).getTranslation("my_favoris", "Favoris").getValue());
        ((TextView) findViewById(R.id.tv_digital_add_event)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_add_event", "Add Event").getValue());
        ((TextView) findViewById(R.id.tv_digital_add_message)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_add_message", "Add Message").getValue());
        ((TextView) findViewById(R.id.tv_digital_add_timesheet)).setText(TranslationsDataHelper.getInstance(this).getTranslation("add_time", "Add Time").getValue());
        ((TextView) findViewById(R.id.tv_btn_comercial_client_project)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_add_intervention", "Add Intevention").getValue());
        ((TextView) findViewById(R.id.tv_btn_comercial_add_timesheet)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_add_intervention", "Add Intevention").getValue());
        ((TextView) findViewById(R.id.tv_btn_comercial_add_timesheet)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_add_timesheet", "Add Timesheet").getValue());
        ((TextView) findViewById(R.id.tv_btn_client_client_project)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_add_intervention", "Add Intevention").getValue());
        ((TextView) findViewById(R.id.tv_btn_client_add_timesheet)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_add_timesheet", "Add Timesheet").getValue());
        ((TextView) findViewById(R.id.tv_ovourage_add_booking)).setText(TranslationsDataHelper.getInstance(this).getTranslation("do_booking", "Add Booking").getValue());
        ((TextView) findViewById(R.id.tv_ovourage_add__scan_doc)).setText(TranslationsDataHelper.getInstance(this).getTranslation("ouv_tab_scandoc", "Scan Doc").getValue());
        ((TextView) findViewById(R.id.tv_store_add_request)).setText(TranslationsDataHelper.getInstance(this).getTranslation("commande_eb", "Commande EB").getValue());
        ((TextView) findViewById(R.id.tv_store_add_order)).setText(TranslationsDataHelper.getInstance(this).getTranslation("commande_bs", "Bon de servitude").getValue());
        // Loads the drawer avatar; public so it can be called again from outside this class.
        loadUserAvatar();
        // Four cases from two flags. With neither flag both optional rows are gone. With
        // timesheets only, the project buttons turn INVISIBLE, which keeps their space so the
        // timesheet buttons hold their place. With client projects only, the timesheet buttons
        // turn INVISIBLE. With both, all four buttons show.
        if (!CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isAnnuaireClientProject() && !CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMTimeSheet()) {
            findViewById(R.id.layout_crm_comercial_optional_buttons).setVisibility(View.GONE);
            findViewById(R.id.layout_client_optional_buttons).setVisibility(View.GONE);
        } else if (!CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isAnnuaireClientProject()) {
            findViewById(R.id.layout_crm_comercial_optional_buttons).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_client_optional_buttons).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_comercial_client_project).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_client_client_project).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_comercial_add_timesheet).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_client_add_timesheet).setVisibility(View.VISIBLE);
        } else if (!CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMTimeSheet()) {
            findViewById(R.id.layout_crm_comercial_optional_buttons).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_client_optional_buttons).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_comercial_client_project).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_client_client_project).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_comercial_add_timesheet).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_client_add_timesheet).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.layout_crm_comercial_optional_buttons).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_client_optional_buttons).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_comercial_client_project).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_comercial_add_timesheet).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_client_client_project).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_client_add_timesheet).setVisibility(View.VISIBLE);
        }
        ((ImageView) findViewById(R.id.ic_bg_crm_btn_menu)).setColorFilter(mColorActive);
        ((ImageView) findViewById(R.id.ic_bg_crm_btn_action)).setColorFilter(mColorActive);
        ((ImageView) findViewById(R.id.menu_bg_btn_refresh)).setColorFilter(mColorActive);
        ((ImageView) findViewById(R.id.menu_bg_btn_disconnect)).setColorFilter(mColorActive);
        // The drawer header takes the nav color, without the alpha applied to the nav bar.
        findViewById(R.id.layout_user_info).setBackgroundColor(mColorNav);
    }

    /**
     * Picks the avatar source in a fixed priority: the profile table's AnnuairePhoto1 field for
     * the logged-in CRM user, then the photo URL stored in shared preferences, then a bundled
     * default. Each Picasso load shows a placeholder until the image arrives.
     */
    public void loadUserAvatar() {

        Map<String, String> values = ProfileDataTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByUserId(SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).getCRMUserId());

        // TextUtils.isEmpty treats a missing key, which gives null, the same as an empty value, so
        // both fall through to the next source.
        if (!TextUtils.isEmpty(values.get("AnnuairePhoto1"))) {
            Picasso.with(IApplication.Companion.getMInstance()).load(values.get("AnnuairePhoto1")).placeholder(R.drawable.default_avatar).into(mImgAvatar);
        } else if (!TextUtils.isEmpty(SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).getCRMUserPhoto())) {
            // The stored photo path uses the crm default avatar as placeholder, unlike the profile
            // photo path above.
            Picasso.with(this).load(SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).getCRMUserPhoto()).placeholder(R.drawable.crm_img_avatar_default).into(mImgAvatar);
        } else {
            // With no photo anywhere the default drawable is set directly.
            mImgAvatar.setImageResource(R.drawable.crm_img_avatar_default);
        }
    }

    /**
     * Builds the left drawer list in a fixed order, each block gated by configuration flags and
     * some by table contents, and always ends with the logout entry. It then picks a first section
     * and applies it by calling onDrawerClosed directly. onRefresh calls it again after a sync,
     * which rebuilds the list and reapplies that first section.
     */
    private void initMenu() {
        // A new list each call, so a rebuild after a sync drops entries whose feature or rows have
        // gone.
        mMenuItems = new ArrayList<>();
        // The to-do entry needs both the commercial flag and the CommSuivi flag.
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial() && CRMConfigsHelper.getInstance(this).isCommSuivi()) {
            mMenuItems.add(new MenuItem(MENU_TODO, R.drawable.crm_menu_task, TranslationsDataHelper.getInstance(this).getTranslation("crm_task", "TO DO'S").getValue()));
        }
        // Client projects also decide whether the client project buttons exist in the right
        // drawer.
        if (CRMConfigsHelper.getInstance(this).isAnnuaireClientProject()) {
            mMenuItems.add(new MenuItem(MENU_CLIENT_PROJECT, R.drawable.crm_menu_client_project, TranslationsDataHelper.getInstance(this).getTranslation("crm_clientprojet", "PROJECTS").getValue()));
            findViewById(R.id.layout_client_project).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        }
        // The commercial flag adds deals, then clients and contacts, in that order.
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial()) {
            mMenuItems.add(new MenuItem(MENU_PROJECT, R.drawable.crm_menu_project, TranslationsDataHelper.getInstance(this).getTranslation("crm_projects", "DEALS").getValue()));
        }
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial()) {
            mMenuItems.add(new MenuItem(MENU_CLIENT, R.drawable.crm_menu_client, TranslationsDataHelper.getInstance(this).getTranslation("crm_client", "CLIENTS").getValue()));
            mMenuItems.add(new MenuItem(MENU_CONTACT, R.drawable.crm_menu_contact, TranslationsDataHelper.getInstance(this).getTranslation("crm_contact", "CONTACTS").getValue()));
        }
        // The calendar needs either commercial with CommSuivi or the event flag, and is dropped
        // whenever the profile flag is on. For example, event on with profile off shows it;
        // profile on hides it whatever the other flags are.
        if (((CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial() && CRMConfigsHelper.getInstance(this).isCommSuivi()) || CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMEvent()) && !CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfile()) {
            mMenuItems.add(new MenuItem(MENU_CALENDAR, R.drawable.crm_menu_calendar, TranslationsDataHelper.getInstance(this).getTranslation("crm_calendar", "CALENDAR").getValue()));
        }
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsAudit()) {
            // The assignment inside add keeps a reference for the badge task; audit, intervention
            // and certificate are handled alike.
            mMenuItems.add(mMenuAudit = new MenuItem(MENU_AUDIT, R.drawable.crm_menu_audit, TranslationsDataHelper.getInstance(this).getTranslation("crm_audit", "AUDIT").getValue()));
        }
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIntervention()) {
            mMenuItems.add(mMenuIntervention = new MenuItem(MENU_INTERVENTION, R.drawable.crm_menu_ntervention, TranslationsDataHelper.getInstance(this).getTranslation("crm_intervention", "INTERVENTION").getValue()));
        }
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireCertificate()) {
            mMenuItems.add(mMenuCerificate = new MenuItem(MENU_CERTIFICATE, R.drawable.crm_menu_certificate, TranslationsDataHelper.getInstance(this).getTranslation("crm_certificate", "Certificate").getValue()));
        }
        // Reset each build so the badge task never walks entries from a previous build.
        mOvourageMenus = new ArrayList<>();
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            // Ovourage types read from the table are themselves menu entries and go into both
            // lists.
            List<MenuItem> ovourageTypes = OvourageTypeTableAdapter.getInstance(this).getAll();

            if (ovourageTypes.size() > 0) {
                mMenuItems.addAll(ovourageTypes);
                mOvourageMenus.addAll(ovourageTypes);
            } else {
                // With no types in the table, one generic ovourage entry stands in; it is also
                // kept in mMenuOvourage, the branch the badge task checks first.
                mMenuItems.add(mMenuOvourage = new MenuItem(MENU_OVOURAGE, R.drawable.crm_menu_ovourage, TranslationsDataHelper.getInstance(this).getTranslation("crm_ouvrages", "OVOURAGE").getValue()));
                mOvourageMenus.add(mMenuOvourage);
            }
        }
        // Annonceo, media and SMS each add a single entry when their flag is on.
        if (CRMConfigsHelper.getInstance(this).isCRMAnnonceo()) {
            mMenuItems.add(new MenuItem(MENU_ANNONCEO, R.drawable.crm_menu_annonce, TranslationsDataHelper.getInstance(this).getTranslation("crm_annonces", "ANNONCEO").getValue()));
        }
        if (CRMConfigsHelper.getInstance(this).isCRMMedia()) {
            mMenuItems.add(new MenuItem(MENU_MEDIA, R.drawable.crm_menu_media, TranslationsDataHelper.getInstance(this).getTranslation("crm_medias", "Media").getValue()));
        }
        if (CRMConfigsHelper.getInstance(this).isCRMSMS()) {
            mMenuItems.add(new MenuItem(MENU_SMS, R.drawable.crm_menu_sms, TranslationsDataHelper.getInstance(this).getTranslation("crm_sms_message", "SMS").getValue()));
        }
        // A profile manager with at least one group gets one entry per group, carrying the group
        // id as item id; everyone else gets one generic entry. onDrawerClosed opens a group's
        // detail when the item id is non-zero and the group list otherwise.
        if (CRMConfigsHelper.getInstance(this).isCRMDigitalGroup()) {
            List<DigitalGroup> groups = GroupTableAdapter.getInstance(IApplication.Companion.getMInstance()).getAll();
            if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfileManager()&&groups.size()>0) {
              for (DigitalGroup g : groups) {
                  mMenuItems.add(new MenuItem(MENU_DIGITAL_GROUP, R.drawable.crm_menu_digitalgroup, g.getName(),g.getId()));
              }
            } else {
                mMenuItems.add(new MenuItem(MENU_DIGITAL_GROUP, R.drawable.crm_menu_digitalgroup, TranslationsDataHelper.getInstance(this).getTranslation("crm_digital_group", "Digital Group").getValue()));
            }
        }
        // With the form list flag, each saved form becomes an entry carrying its id as item id;
        // otherwise one generic form entry opens the form home.
        if (CRMConfigsHelper.getInstance(this).isCRMForm()) {
          if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMFormList()) {
              ArrayList<Form> forms = CRMFormTableAdapter.getInstance(IApplication.Companion.getMInstance()).getAll();
              for (Form f : forms) {
                  mMenuItems.add(new MenuItem(MENU_FORM, R.drawable.crm_menu_form, f.getTitle(),f.getId()));
              }
          } else {
              mMenuItems.add(new MenuItem(MENU_FORM, R.drawable.crm_menu_form, TranslationsDataHelper.getInstance(this).getTranslation("crm_crmform", "Form").getValue()));
          }
        }
        // The formation entry reuses the form icon.
        if (CRMConfigsHelper.getInstance(this).isCRMIsFormation()) {
            mMenuItems.add(new MenuItem(MENU_FORMATION, R.drawable.crm_menu_form, TranslationsDataHelper.getInstance(this).getTranslation("crm_formation", "Formation").getValue()));
        }
        // The store entry appears only when the table holds at least one store for the false flag;
        // the same flag goes to getAll when the entry is opened.
        if (CRMConfigsHelper.getInstance(this).isCRMIsCommandeInterne() && StoreTableAdapter.getInstance(this).getCount(false) > 0) {
            mMenuItems.add(new MenuItem(MENU_STORE, R.drawable.crm_menu_store, TranslationsDataHelper.getInstance(this).getTranslation("crm_store", "Store").getValue()));
        }
        // The manager store entry uses the true flag, counted and later listed the same way.
        if (CRMConfigsHelper.getInstance(this).isCRMIsStock() && StoreTableAdapter.getInstance(this).getCount(true) > 0) {
            mMenuItems.add(new MenuItem(MENU_MANAGER_STORE, R.drawable.crm_menu_manage_store, TranslationsDataHelper.getInstance(this).getTranslation("crm_manage_store", "Manager Store").getValue()));
        }
        if (CRMConfigsHelper.getInstance(this).isCRMGame()) {
            mMenuItems.add(new MenuItem(MENU_GAME, R.drawable.crm_menu_game, TranslationsDataHelper.getInstance(this).getTranslation("crm_game", "Game").getValue()));
        }

        // CAB needs both the CAB flag and the CAB profile flag.
        if (CRMConfigsHelper.getInstance(this).isCRMCAB() && CRMConfigsHelper.getInstance(this).isProfileCAB()) {
            mMenuItems.add(mMenuProfile = new MenuItem(MENU_CAB, R.drawable.crm_menu_cab, TranslationsDataHelper.getInstance(this).getTranslation("crm_cab", "CAB").getValue()));
        }
        // When the profile flag is on, this entry overwrites mMenuProfile, and initMenu later
        // selects it as the first section.
        if (CRMConfigsHelper.getInstance(this).isCRMProfile()) {
            mMenuItems.add(mMenuProfile = new MenuItem(MENU_PROFILE, R.drawable.crm_menu_digitalgroup, TranslationsDataHelper.getInstance(this).getTranslation("crm_my_profile", "My Profile").getValue()));

        }
        // Logout is always last, so the list is never empty and getItem(0) below always exists.
        mMenuItems.add(new MenuItem(MENU_LOGOUT, R.drawable.crm_menu_logout, TranslationsDataHelper.getInstance(this).getTranslation("crm_disconnect", "DISCONNECT").getValue()));

        // A fresh adapter replaces the old one on every rebuild.
        mMenuAdapter = new CRMMenuAdapter(this, mMenuItems);
        mListMenu.setAdapter(mMenuAdapter);
      // The first section depends on flags: profile first, then the first digital group entry,
      // then the first entry in the list. When the only entry is logout, nothing is selected and
      // frame_main keeps what it had.
      if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMProfile()) {
          mSelectingItem = mMenuProfile;
          onDrawerClosed(mSlideMenuView);
      }else if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMDigitalGroup()) {
          // With the digital group flag on, the builder always added at least one such entry, so
          // this loop always finds one.
          for (MenuItem m:mMenuItems) {
            if (m.getId() == MENU_DIGITAL_GROUP) {
                mSelectingItem = m;
                break;
            }
          }
          onDrawerClosed(mSlideMenuView);
      } else if (mMenuAdapter.getItem(0).getId() != MENU_LOGOUT) {
            // onDrawerClosed is called without a real drawer close; it only needs the slide menu
            // view to take the selection branch.
            mSelectingItem = mMenuAdapter.getItem(0);
            onDrawerClosed(mSlideMenuView);
        }
    }

    /**
     * Shows a back arrow that behaves like the system back key; addFragment shows it and
     * replaceFragment hides it.
     */
    public void showNavBtnLeft() {
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Puts the right drawer in button-grid mode, hiding the adapter list and showing the parent of
     * the add-buttons layout. The listener replaces whatever was attached before, so the caller
     * decides whether a tap opens the drawer or acts directly.
     */
    public void showCRMAction(int icon, View.OnClickListener listener) {
        mLayoutRightMenuList.setVisibility(View.GONE);
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        mIcBtAction.setImageResource(icon);
        mBtnAction.setOnClickListener(listener);
        mBtnAction.setVisibility(View.VISIBLE);
    }

    /**
     * Note the inverted flag: true hides the divider and background layer, false shows them.
     */
    public void showBackgroundImage(boolean show) {
        findViewById(R.id.menu_button_divider).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.frm_background).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Puts the right drawer in list mode with the given title and adapter, and makes the action
     * button a toggle for it.
     */
    public void showCRMAction(int icon, String title, RecyclerView.Adapter adapter) {
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.GONE);
        mLayoutRightMenuList.setVisibility(View.VISIBLE);
        mIcBtAction.setImageResource(icon);
        ((TextView) findViewById(R.id.tv_right_menu_list_title)).setText(title);
        mRecyclerRightMenu.setAdapter(adapter);
        // While the drawer is open the main frame is disabled; closing re-enables it and locks the
        // drawer again, so a swipe cannot reopen it without the button.
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(mRightMenuView)) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightMenuView);
                    mDrawerLayout.closeDrawer(mRightMenuView);
                    findViewById(R.id.frame_main).setEnabled(true);
                } else {
                    findViewById(R.id.frame_main).setEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                    mDrawerLayout.openDrawer(mRightMenuView);
                }
            }
        });
        mBtnAction.setVisibility(View.VISIBLE);
    }

    /**
     * Lets a fragment or list adapter close the right drawer after a choice, restoring the main
     * frame and the closed lock.
     */
    public void closeRightMenu() {
        findViewById(R.id.frame_main).setEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightMenuView);
        mDrawerLayout.closeDrawer(mRightMenuView);
    }

    /**
     * Shows the commercial add buttons and hides the ovourage, digital, booking and store ones.
     * The client project row follows its flag.
     */
    public void showCRMActionComercial() {
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        if (CRMConfigsHelper.getInstance(this).isAnnuaireClientProject()) {
            findViewById(R.id.layout_client_project).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        }

        // Hides the adapter list in case the previous screen used list mode.
        mLayoutRightMenuList.setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.GONE);
        // The listener is this activity, so a tap reaches the crm_btn_action case of onClick,
        // which also records the current company before opening the drawer.
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial()) {
            mBtnAction.setVisibility(View.VISIBLE);
            showCRMAction(R.drawable.crm_ic_action_add, this);
        } else {
            mBtnAction.setVisibility(View.GONE);
        }

    }

    /**
     * Shows only the client project buttons. Its listener opens the drawer directly, so
     * mCrtCompany keeps whatever value it had.
     */
    public void showCRMActionClientProject() {
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_client_project).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.GONE);
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial()) {
            mBtnAction.setVisibility(View.VISIBLE);
            // The anonymous listener unlocks the right drawer before opening it; openDrawer alone
            // would not open a drawer locked closed.
            showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.frame_main).setEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                    mDrawerLayout.openDrawer(mRightMenuView);
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }

    }

    /**
     * Prepares the right drawer for an ouvrage zone: records the ouvrage and type "ZO" and shows
     * only the zone request and create buttons. The onClick cases for those buttons read both
     * fields.
     */
    public void showCRMActionOvourageZone(Ovourage ovourage) {
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        mCurrentOvourage = ovourage;
        mOvourageType = "ZO";
        // Forms are looked up by the ouvrage id as a string together with the type code, and their
        // count picks the labels.
        List<Form> forms = FormTableAdapter.getInstance(this).getByProjectId(String.valueOf(mCurrentOvourage.getId()), "ZO");

        // With exactly one form, the [DOC] placeholder takes its title; with a default text and a
        // form titled "Permis" the button reads "Créer un Permis". Zero or several forms keep the
        // generic labels.
        if (forms.size() == 1) {
            ((TextView) findViewById(R.id.tv_ovourage_add_doc_zone)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_ouv_create_docone", "Créer un [DOC]").getValue().replace("[DOC]", forms.get(0).getTitle()));
            ((TextView) findViewById(R.id.tv_ovourage_add_request_zone)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_ouv_ask_docone", "Demander un [DOC]").getValue().replace("[DOC]", forms.get(0).getTitle()));
        } else {
            ((TextView) findViewById(R.id.tv_ovourage_add_request_zone)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_ouv_ask_doc", "Demander un document").getValue());
            ((TextView) findViewById(R.id.tv_ovourage_add_doc_zone)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_ouv_create_doc lese", "Créer un document").getValue());
        }
        // Inside layout_ovourage only the zone pair is visible; every other ovourage, digital,
        // booking and store button is hidden.
        findViewById(R.id.btn_ovourage_add_request_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_request_zone).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_create_doc_zone).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_add_security_event).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_behavior).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_form).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_scan_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.GONE);
        // Without the ovourage flag the action button is gone and the drawer cannot be reached
        // from this screen.
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            mBtnAction.setVisibility(View.VISIBLE);
            showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.frame_main).setEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                    mDrawerLayout.openDrawer(mRightMenuView);
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }

    }

    /**
     * Same pattern as the zone variant with type "DO" and the doc buttons; the create button here
     * opens AddDoc2Fragment instead of AddDocFragment.
     */
    public void showCRMActionOvourageDoc(Ovourage ovourage) {
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        mCurrentOvourage = ovourage;
        mOvourageType = "DO";
        List<Form> forms = FormTableAdapter.getInstance(this).getByProjectId(String.valueOf(mCurrentOvourage.getId()), "DO");

        // One form puts its title in the labels; any other count keeps the generic wording.
        if (forms.size() == 1) {
            ((TextView) findViewById(R.id.tv_ovourage_add_doc_doc)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_ouv_create_docone", "Créer un [DOC]").getValue().replace("[DOC]", forms.get(0).getTitle()));
            ((TextView) findViewById(R.id.tv_ovourage_add_request_doc)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_ouv_ask_docone", "Demander un [DOC]").getValue().replace("[DOC]", forms.get(0).getTitle()));
        } else {
            ((TextView) findViewById(R.id.tv_ovourage_add_request_doc)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_ouv_ask_doc", "Demander un document").getValue());
            ((TextView) findViewById(R.id.tv_ovourage_add_doc_doc)).setText(TranslationsDataHelper.getInstance(this).getTranslation("crm_ouv_create_doc lese", "Créer un document").getValue());
        }
        findViewById(R.id.btn_ovourage_add_request_doc).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_create_doc_doc).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_add_request_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_event).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_behavior).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_form).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_scan_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.GONE);
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            mBtnAction.setVisibility(View.VISIBLE);
            showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.frame_main).setEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                    mDrawerLayout.openDrawer(mRightMenuView);
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }

    }

    /**
     * Records the ouvrage and type "SE" and shows the two security buttons, but the action
     * listener set below opens a form chooser dialog directly rather than the drawer.
     */
    public void showCRMActionOvourageSecurity(Ovourage ovourage) {
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        mCurrentOvourage = ovourage;
        mOvourageType = "SE";

        ((TextView) findViewById(R.id.tv_ovourage_add_security_event)).setText(TranslationsDataHelper.getInstance(this).getTranslation("signal_event", "Signaler un incident").getValue());
        ((TextView) findViewById(R.id.tv_ovourage_add_security_behavior)).setText(TranslationsDataHelper.getInstance(this).getTranslation("signal_behavior_lese", "Signaler une Situation à risque").getValue());
        findViewById(R.id.btn_ovourage_add_request_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_request_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_event).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_add_security_behavior).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_add_form).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_scan_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.GONE);
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            mBtnAction.setVisibility(View.VISIBLE);
            // The form list is read when the button is tapped, using the current mCurrentOvourage
            // and mOvourageType, so a later showCRMAction call changes what this dialog lists.
            showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new OvourageFormChosenDialog(CRMMainActivity.this, FormTableAdapter.getInstance(getApplicationContext()).getByProjectId(String.valueOf(mCurrentOvourage.getId()), mOvourageType), new OvourageFormChosenDialog.OnFormChosenListener() {
                        @Override
                        public void onFormChosen(Form form) {
                            addFragment(FormFragment.newInstance(mCurrentOvourage, form, mOvourageType), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                        }
                    }).show();
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }

    }

    /**
     * Accepts only the five codes "IN", "MA", "LE", "CO" and "SE", each with its own label and
     * icon on the single form button. The drawer tap then reaches the shared form case of onClick,
     * which lists that ouvrage's forms of this type.
     */
    public void showCRMActionOvourageForm(Ovourage ovourage, String type) {
        if (type.equals("IN")) {
            ((TextView) findViewById(R.id.tv_ovourage_add_form)).setText(TranslationsDataHelper.getInstance(this).getTranslation("ask_intervention", "Demander une intervention").getValue());
            ((ImageView) findViewById(R.id.ic_ovourage_add_form)).setImageResource(R.drawable.crm_ovourage_ic_add_intervention);
        } else if (type.equals("MA")) {
            ((TextView) findViewById(R.id.tv_ovourage_add_form)).setText(TranslationsDataHelper.getInstance(this).getTranslation("ask_maintenance", "Demander une Maintenance").getValue());
            ((ImageView) findViewById(R.id.ic_ovourage_add_form)).setImageResource(R.drawable.crm_ovourage_ic_add_maintenance);
        } else if (type.equals("LE")) {
            ((TextView) findViewById(R.id.tv_ovourage_add_form)).setText(TranslationsDataHelper.getInstance(this).getTranslation("ask_levee", "Demander une Levée de réserve").getValue());
            ((ImageView) findViewById(R.id.ic_ovourage_add_form)).setImageResource(R.drawable.crm_ovourage_ic_add_levee);
        } else if (type.equals("CO")) {
            ((TextView) findViewById(R.id.tv_ovourage_add_form)).setText(TranslationsDataHelper.getInstance(this).getTranslation("ask_constattrav", "DEMANDER UN CONSTAT DE TRAVAUX").getValue());
            ((ImageView) findViewById(R.id.ic_ovourage_add_form)).setImageResource(R.drawable.crm_ovourage_ic_add_constat_travaux);
        } else if (type.equals("SE")) {
            ((TextView) findViewById(R.id.tv_ovourage_add_form)).setText(TranslationsDataHelper.getInstance(this).getTranslation("signal_event", "Signaler un incident").getValue());
            ((ImageView) findViewById(R.id.ic_ovourage_add_form)).setImageResource(R.drawable.crm_ovourage_ic_add_security);
        } else {
            // An unknown code returns before any field or view changes, leaving the previous
            // screen's setup in place.
            return;
        }
        // Ouvrage and type are stored only after the code was accepted.
        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        mCurrentOvourage = ovourage;
        mOvourageType = type;
        findViewById(R.id.btn_ovourage_add_request_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_request_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_event).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_behavior).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_form).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_add_scan_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.GONE);
        // The action opens the drawer, where only the form button is visible.
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            mBtnAction.setVisibility(View.VISIBLE);
            showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.frame_main).setEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                    mDrawerLayout.openDrawer(mRightMenuView);
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }

    }

    /**
     * Section variant: all ovourage buttons are hidden and the action opens a chooser with the
     * forms of one section of the ouvrage. The chosen form opens with the stored type.
     */
    public void showCRMActionOvourageForm(Ovourage ovourage, String type, long sectionId) {
        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        mCurrentOvourage = ovourage;
        mOvourageType = type;
        findViewById(R.id.btn_ovourage_add_request_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_request_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_event).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_behavior).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_form).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_scan_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.GONE);
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            mBtnAction.setVisibility(View.VISIBLE);
            showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sectionId is captured by the anonymous listener, so each tap uses the
                    // section given to the last call.
                    new OvourageFormChosenDialog(CRMMainActivity.this, FormTableAdapter.getInstance(IApplication.Companion.getMInstance()).getBySectionId(mCurrentOvourage.getId(), sectionId), new OvourageFormChosenDialog.OnFormChosenListener() {
                        @Override
                        public void onFormChosen(Form form) {
                            addFragment(FormFragment.newInstance(mCurrentOvourage, form, mOvourageType), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                        }
                    }).show();
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }

    }

    /**
     * Records the ouvrage and shows only the scan button in the drawer; mOvourageType is left as
     * it was, since ScannedDocFragment takes no type.
     */
    public void showCRMActionOvourageScanDoc(Ovourage ovourage) {
        mCurrentOvourage = ovourage;
        ((ImageView) findViewById(R.id.ic_ovourage_add_form)).setImageResource(R.drawable.crm_ovourage_ic_add_scandoc);

        findViewById(R.id.btn_ovourage_add_request_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_request_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_event).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_behavior).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_scan_doc).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_form).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.GONE);
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            mBtnAction.setVisibility(View.VISIBLE);
            showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.frame_main).setEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                    mDrawerLayout.openDrawer(mRightMenuView);
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the action to a chooser over every signal form, opening the profile FormFragment with
     * the team and a true flag. The drawer buttons and layouts are left as the previous screen set
     * them.
     */
    public void showCRMActionDigitalGroupForm(OvourageTeam group) {
        mBtnAction.setVisibility(View.VISIBLE);
        showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form list is read on each tap, so forms added in between appear.
                ArrayList<Form> form = FormSignalTableAdapter.getInstance(IApplication.Companion.getMInstance()).getAll();
                new OvourageFormChosenDialog(CRMMainActivity.this, form, new OvourageFormChosenDialog.OnFormChosenListener() {
                    @Override
                    public void onFormChosen(Form form) {
                        addFragment(com.sollatra.FFTriathlon.fragments.crm.profile.FormFragment.newInstance(form, group, true), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }).show();

            }
        });
    }

    /**
     * Shows only the add-event button and stores the group it will use; the event category dialog
     * opens from onClick.
     */
    public void showCRMActionDigitalGroupEvent(DigitalGroup digitalGroup) {
        mBtnAction.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.GONE);
        mCurrentGroup = digitalGroup;
        showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.frame_main).setEnabled(false);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                mDrawerLayout.openDrawer(mRightMenuView);

            }
        });
    }

    /**
     * Stores the group and the date for the timesheet button; a date of 0 is later replaced by the
     * current time.
     */
    public void showCRMActionTimeSheet(DigitalGroup digitalGroup, long date) {
        mBtnAction.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.GONE);
        mCurrentGroup = digitalGroup;
        mCurrentDate = date;
        showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.frame_main).setEnabled(false);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                mDrawerLayout.openDrawer(mRightMenuView);

            }
        });
    }

    /**
     * Shows only the message button, with the group that PostMessageFragment will receive.
     */
    public void showCRMActionDigitalGroupMessage(DigitalGroup digitalGroup) {
        mBtnAction.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.GONE);
        mCurrentGroup = digitalGroup;
        showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.frame_main).setEnabled(false);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                mDrawerLayout.openDrawer(mRightMenuView);
            }
        });
    }

    /**
     * The message button is made visible in the drawer, but this listener skips the drawer and
     * opens ITLStatus0Fragment for the group directly.
     */
    public void showCRMActionDigitalGroupIntel(final DigitalGroup group) {
        mBtnAction.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.GONE);
        mCurrentGroup = group;
        showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main frame is enabled again because no drawer opens in this path.
                findViewById(R.id.frame_main).setEnabled(true);
                addFragment(ITLStatus0Fragment.newInstance(group,null), R.id.frame_main,
                      R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in,
                      R.anim.trans_left_to_right_out);
            }
        });
    }

    /**
     * Shows only the booking button and stores the ouvrage that AddBookingFragment will receive.
     */
    public void showCRMActionAddBooking(Ovourage ovourage) {
        mBtnAction.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.GONE);
        mCurrentOvourage = ovourage;
        showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.frame_main).setEnabled(false);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                mDrawerLayout.openDrawer(mRightMenuView);
            }
        });
    }

    /**
     * Shows the store buttons and stores the store for onClick. The order button is always present
     * in that layout; the request button depends on the store's access profile.
     */
    public void showCRMActionStore(Store store) {
        mBtnAction.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        findViewById(R.id.layout_store_buttons).setVisibility(View.VISIBLE);
        // Only "ADM", "RES" and "SUP" show the request button; the constant-first equals makes a
        // null profile hide it rather than throw.
        if ("ADM".equals(store.getAccessProfile()) || "RES".equals(store.getAccessProfile()) || "SUP".equals(store.getAccessProfile())) {
            findViewById(R.id.btn_store_add_request).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_store_add_request).setVisibility(View.GONE);
        }
        mCurrentStore = store;
        showCRMAction(R.drawable.crm_ic_action_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.frame_main).setEnabled(false);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                mDrawerLayout.openDrawer(mRightMenuView);
            }
        });
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike the GONE used by other paths.
     */
    public void hideCRMAction() {
        mBtnAction.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the page indicator and binds it to a pager.
     */
    public void showIndicatorView(ViewPager pagerForIdnicator) {
        mIndicatorView.setVisibility(View.VISIBLE);
        mIndicatorView.initWithPager(pagerForIdnicator);
    }

    /**
     * Variant for screens without a pager: the indicator is set up from a page count and a current
     * position.
     */
    public void showIndicatorView(int count, int position) {
        mIndicatorView.setVisibility(View.VISIBLE);
        mIndicatorView.init(count, position);
    }

    /**
     * Moves the indicator to a page without re-initialising it.
     */
    public void showIndicatorAtPosition(int pos) {
        mIndicatorView.setCurrentPosition(pos);
    }

    public void hideIndicatorView() {
        mIndicatorView.setVisibility(View.GONE);
    }

    /**
     * Wires every listener once. List taps and the menu button only open or close the drawer; the
     * drawer close callback does the actual switch.
     */
    @Override
    protected void addListener() {
        mLayoutAdsMenuBackground.setOnClickListener(this);
        mBtnAdsMenu.setOnClickListener(this);
        mDrawerLayout.addDrawerListener(this);
        // A tap records the entry and closes the drawer; the section changes only in
        // onDrawerClosed, after the close animation.
        mListMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectingItem = mMenuAdapter.getItem(position);
                hideMenu();
            }
        });
        // Every add button in the right drawer, plus the ads menu entries, routes to onClick.
        findViewById(R.id.btn_action).setOnClickListener(this);
        findViewById(R.id.btn_affaire).setOnClickListener(this);
        findViewById(R.id.btn_contact).setOnClickListener(this);
        findViewById(R.id.btn_company).setOnClickListener(this);
        findViewById(R.id.btn_client_project).setOnClickListener(this);
        findViewById(R.id.btn_client_task).setOnClickListener(this);
        findViewById(R.id.menu_ads_dashboard).setOnClickListener(this);
        findViewById(R.id.menu_ads_add_ads).setOnClickListener(this);
        findViewById(R.id.menu_ads_profile).setOnClickListener(this);
        findViewById(R.id.menu_ads_home).setOnClickListener(this);
        findViewById(R.id.menu_ads_info).setOnClickListener(this);
        findViewById(R.id.menu_ads_search).setOnClickListener(this);
        findViewById(R.id.menu_ads_favourite).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_request_zone).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_create_doc_zone).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_request_doc).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_create_doc_doc).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_security_event).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_security_behavior).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_form).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_scan_doc).setOnClickListener(this);
        findViewById(R.id.btn_digital_add_event).setOnClickListener(this);
        findViewById(R.id.btn_digital_add_message).setOnClickListener(this);
        findViewById(R.id.btn_digital_add_timesheet).setOnClickListener(this);
        findViewById(R.id.btn_comercial_client_project).setOnClickListener(this);
        findViewById(R.id.btn_comercial_add_timesheet).setOnClickListener(this);
        findViewById(R.id.btn_client_client_project).setOnClickListener(this);
        findViewById(R.id.btn_client_add_timesheet).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_booking).setOnClickListener(this);
        findViewById(R.id.btn_store_add_order).setOnClickListener(this);
        findViewById(R.id.btn_store_add_request).setOnClickListener(this);
        // The menu button only opens the left drawer.
        mBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
    }

    public void showMenu() {
        mDrawerLayout.openDrawer(mSlideMenuView);
    }

    public void hideMenu() {
        mDrawerLayout.closeDrawer(mSlideMenuView);
    }

    /**
     * Fires for both drawers, so the header follows either drawer's offset. With a 300 px header,
     * offset 0.5 gives -150 px, and 1 gives 0, fully in place.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        Log.d("DrawerLayout", "Sliding: " + slideOffset);
        mLayoutUserInfo.setTranslationX((slideOffset - 1) * mLayoutUserInfo.getWidth());
    }

    /**
     * Badge counts are computed off the main thread each time the left drawer opens.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        // The task starts only for the left drawer, only when ovourage entries exist and only when
        // none is running, so audit, intervention and certificate badges refresh only alongside
        // ovourage entries.
        if (drawerView == mSlideMenuView && mOvourageMenus.size() > 0 && mTask == null) {
            mTask = new LoadNotificationTask();
            mTask.execute();
        }
    }

    /**
     * Applies the pending menu choice once the left drawer has closed, and restores the main frame
     * when the right drawer closes. initMenu and onAnimationOutDone call it directly with a preset
     * selection.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        if (drawerView == mSlideMenuView) {
            // Closing the drawer without a tap leaves mSelectingItem null, so the current section
            // stays.
            if (mSelectingItem != null) {
                MenuItem selectedItem = mSelectingItem;
                // mSelectedItem is updated before the switch, so code run from a case already sees
                // the new section.
                mSelectedItem = mSelectingItem;
                // getId is narrowed to int to match the int constants; an id with no case falls to
                // default and only the highlight changes.
                switch ((int) selectedItem.getId()) {
                    // Each case replaces the main fragment, which also hides the back arrow, sets
                    // the title and icons, and picks the bottom row and action setup for the
                    // section.
                    case MENU_TODO:
                        replaceFragment(new TasksFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        showCRMActionComercial();
                        break;
                    // Client projects use their own right drawer setup with the client project
                    // buttons.
                    case MENU_CLIENT_PROJECT:
                        replaceFragment(new ClientProjectsFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        showCRMActionClientProject();
                        break;
                    case MENU_PROJECT:
                        replaceFragment(new ProjectsFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        showCRMActionComercial();
                        break;
                    case MENU_CLIENT:
                        replaceFragment(new ClientFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        showCRMActionComercial();
                        break;
                    case MENU_CONTACT:
                        replaceFragment(new ContactsFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        showCRMActionComercial();
                        break;
                    // The calendar does not touch the action button or the right drawer.
                    case MENU_CALENDAR:
                        replaceFragment(new CalendarFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    // Audit hides the action button; its fragment has no add menu from here.
                    case MENU_AUDIT:
                        replaceFragment(new AuditProjectFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        hideCRMAction();
                        break;
                    // Intervention leaves the action button and the menu icon as they were.
                    case MENU_INTERVENTION:
                        replaceFragment(new InterventionProjectFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    case MENU_CERTIFICATE:
                        replaceFragment(new CertificateProjectFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        navBar.setVisibility(View.VISIBLE);
                        break;
                    case MENU_OVOURAGE:
                        // An item id of 0 is the single fallback entry and lists every ovourage;
                        // any other value filters by that type. Exactly one match opens its detail
                        // directly. Zero or several matches open the map. The action of an
                        // ouvrage shown before goes; a detail sets its own.
                        hideCRMAction();
                        if (selectedItem.getItemId() == 0) {
                            List<Ovourage> ovourages = OvourageTableAdapter.getInstance(this).getAll();

                            if (ovourages.size() == 1) {
                                replaceFragment(OvourageDetailFragment.newInstance(ovourages.get(0)), R.id.frame_main);
                            } else {
                                replaceFragment(OvourageMapFragment.newInstance(selectedItem), R.id.frame_main);
                            }
                        } else {
                            List<Ovourage> ovourages = OvourageTableAdapter.getInstance(this).getByTypeId((int) selectedItem.getItemId());
                            if (ovourages.size() == 1) {
                                replaceFragment(OvourageDetailFragment.newInstance(ovourages.get(0)), R.id.frame_main);
                            } else {
                                replaceFragment(OvourageMapFragment.newInstance(selectedItem), R.id.frame_main);
                            }
                        }
                        setNavTitle(selectedItem.getTitle());
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    // Annonceo swaps the regular bottom row for the ads menu row and removes the
                    // action button.
                    case MENU_ANNONCEO:
                        replaceFragment(new com.sollatra.FFTriathlon.fragments.crm.annonceo.HomeFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mBtnAction.setVisibility(View.GONE);
                        mLayoutMenuButtons.setVisibility(View.GONE);
                        mLayoutAdsMenuButtons.setVisibility(View.VISIBLE);
                        break;
                    case MENU_SMS:
                        replaceFragment(new com.sollatra.FFTriathlon.fragments.crm.sms.HomeFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    // A form entry with a non-zero item id loads that form and opens its home; the
                    // generic entry with 0 opens the plain home.
                    case MENU_FORM:
                        if (selectedItem.getItemId() != 0) {
                            Form form = CRMFormTableAdapter.getInstance(IApplication.Companion.getMInstance()).getById(selectedItem.getItemId());
                            replaceFragment(com.sollatra.FFTriathlon.fragments.crm.form.HomeFragment.newInstance(form), R.id.frame_main);
                        } else {
                            replaceFragment(new com.sollatra.FFTriathlon.fragments.crm.form.HomeFragment(), R.id.frame_main);
                        }
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    // A group entry loads its group by item id; if the group is no longer in the
                    // table the current fragment stays. This case sets no title.
                    case MENU_DIGITAL_GROUP:
                        if (selectedItem.getItemId() != 0) {
                            DigitalGroup digitalGroup = GroupTableAdapter.getInstance(IApplication.Companion.getMInstance()).getById(selectedItem.getItemId());
                            if (digitalGroup != null) {
                                replaceFragment(GroupDetailFragment.newInstance(digitalGroup), R.id.frame_main);
                            }
                        } else {
                            replaceFragment(new com.sollatra.FFTriathlon.fragments.crm.digitalgroup.HomeFragment(), R.id.frame_main);

                        }
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    // The profile case leaves the nav title unchanged.
                    case MENU_PROFILE:
                        replaceFragment(new ProfileFragment(), R.id.frame_main);
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    case MENU_CAB:
                        replaceFragment(new CABsFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        hideCRMAction();
                        break;
                    // Media also uses the ads row; openAdsMenu and onClosedAdsMenu tell it apart
                    // from annonceo by mSelectedItem.
                    case MENU_MEDIA:
                        replaceFragment(new com.sollatra.FFTriathlon.fragments.crm.media.HomeFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.GONE);
                        mLayoutAdsMenuButtons.setVisibility(View.VISIBLE);
                        break;
                    // Formation leaves the action button as the previous section set it.
                    case MENU_FORMATION:
                        replaceFragment(new com.sollatra.FFTriathlon.fragments.crm.formation.HomeFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    // A single manager store opens its detail straight away; any other count opens
                    // the store list in manager mode. The entry exists only when the count was
                    // above zero when the menu was built.
                    case MENU_MANAGER_STORE:
                        ArrayList<Store> stores = StoreTableAdapter.getInstance(IApplication.Companion.getMInstance()).getAll(true);
                        if (stores.size() == 1) {
                            replaceFragment(ManagerStoreDetailFragment.newInstance(stores.get(0)), R.id.frame_main);
                        } else {
                            replaceFragment(HomeFragment.newInstance(true), R.id.frame_main);
                        }
                        setNavTitle(selectedItem.getTitle());
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    // Same choice for regular stores, with the false flag for both the list and
                    // the home fragment.
                    case MENU_STORE:
                        ArrayList<Store> stores1 = StoreTableAdapter.getInstance(IApplication.Companion.getMInstance()).getAll(false);
                        if (stores1.size() == 1) {
                            replaceFragment(StoreDetailFragment.newInstance(stores1.get(0)), R.id.frame_main);
                        } else {
                            replaceFragment(HomeFragment.newInstance(false), R.id.frame_main);
                        }
                        setNavTitle(selectedItem.getTitle());
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    // The game list hides the action button.
                    case MENU_GAME:
                        replaceFragment(new GameListFragment(), R.id.frame_main);
                        setNavTitle(selectedItem.getTitle());
                        mIcBtAction.setImageResource(R.drawable.crm_ic_action_add);
                        mIcBtnMenu.setImageResource(R.drawable.crm_ic_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    // If any table still holds unsubmitted rows, a sync runs first. Audit forms
                    // with status 1 and pointages with status 2 count as unsubmitted here. On
                    // success the commercial tables are emptied and the user info and last
                    // update time are reset before finishing. On error the user stays in the activity
                    // with a network message.
                    case MENU_LOGOUT:
                        if (ContactTableAdapter.getInstance(this).getContactToSubmit().size() > 0 || CompanyTableAdapter.getInstance(this).getCompanyToSubmit().size() > 0 || ProjectTableAdapter.getInstance(this).getProjectToSubmit().size() > 0 || TaskTableAdapter.getInstance(this).getTasksToSubmit().size() > 0 || InterventionFormsTableAdapter.getInstance(IApplication.Companion.getMInstance()).getFormToSubmit().size() > 0 || AuditFormTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByStatus(1).size() > 0 || CertificateFormsTableAdapter.getInstance(IApplication.Companion.getMInstance()).getFormToSubmit().size() > 0 || DocumentTableAdapter.getInstance(IApplication.Companion.getMInstance()).getDocToSubmit().size() > 0 || ZoneTableAdapter.getInstance(IApplication.Companion.getMInstance()).getZoneToSubmit().size() > 0 || FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getFormToSubmit().size() > 0 || PointageTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByStatus(2).size() > 0 || RequestTableAdapter.getInstance(IApplication.Companion.getMInstance()).getRequestToSubmit().size() > 0 || SMSTableAdapter.getInstance(IApplication.Companion.getMInstance()).getSMSToSubmit().size() > 0 || AdsTableAdapter.getInstance(IApplication.Companion.getMInstance()).getAdsToSubmit().size() > 0 || CRMFormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getFormToSubmit().size() > 0) {
                            // The dialog runs the sync. Only success clears the data and finishes;
                            // the server time it reports is not used here.
                            final UpdateDataDialog dialog = new UpdateDataDialog(this, new UpdateDataDialog.CRMUpdateDataCallback() {
                                @Override
                                public void onCompleted(long serverTime) {
                                    // clearUserData runs before finish, so the next start finds
                                    // the commercial tables empty.
                                    clearUserData();
                                    finish();

                                }

                                @Override
                                public void onError(Exception e) {
                                    showNetworkError();
                                }
                            });
                            dialog.show();
                        } else {
                            // Nothing left to send, so logout happens at once without a network
                            // call.
                            clearUserData();
                            finish();
                        }
                        break;
                    default:
                        break;
                }
                // Highlights the applied entry in the list; it runs even when no case matched the
                // id.
                mMenuAdapter.setSelectedItem(mSelectingItem);
            }
            // Cleared so a later close without a tap does nothing.
            mSelectingItem = null;
        } else if (drawerView == mRightMenuView) {
            // Closing the right drawer by any path restores the main frame and locks the drawer
            // shut again.
            findViewById(R.id.frame_main).setEnabled(true);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightMenuView);
        }
    }

    /**
     * Required by the drawer listener interface; state changes need no handling.
     */
    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Back goes to the top-most layer first: open left drawer, open ads menu, open right drawer,
     * then the fragment stack. super.onBackPressed is never called, so the back key never leaves
     * this activity.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        if (mDrawerLayout.isDrawerOpen(mSlideMenuView)) {

            mDrawerLayout.closeDrawer(mSlideMenuView);
        } else if (mLayoutAdsMenu.getVisibility() == View.VISIBLE) {
            // While the close animation is running, back is ignored rather than starting a second
            // animation.
            if (mAnimator == null) {
                closeAdsMenu();
            }
        } else if (mDrawerLayout.isDrawerOpen(mRightMenuView)) {

            mDrawerLayout.closeDrawer(mRightMenuView);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
            // A profile FormFragment can veto: when its onBack returns false, nothing is popped.
            if (!(fragment instanceof com.sollatra.FFTriathlon.fragments.crm.profile.FormFragment) || ((com.sollatra.FFTriathlon.fragments.crm.profile.FormFragment) fragment).onBack()) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    // Popping the last entry returns to a root section, so the back arrow is
                    // hidden first.
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        hideNavBtnLeft();
                    }
                    getSupportFragmentManager().popBackStack();
                } else {
                    // With an empty back stack, back opens the menu instead of leaving.
                    mDrawerLayout.openDrawer(mSlideMenuView);
                }
            }
        }

    }

    /**
     * A replaced fragment is a root section, so the back arrow goes.
     */
    @Override
    public void replaceFragment(Fragment fragment, int containerId) {
        super.replaceFragment(fragment, containerId);
        hideNavBtnLeft();
    }

    /**
     * An added fragment sits above a section, so the back arrow appears and onBackPressed pops it.
     */
    @Override
    public void addFragment(Fragment fragment, int containerId, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        super.addFragment(fragment, containerId, enterAnim, exitAnim, popEnterAnim, popExitAnim);
        showNavBtnLeft();
    }

    /**
     * Lets fragments inspect what currently occupies a container.
     */
    public Fragment getCurrentFragment(int containerId) {
        return getSupportFragmentManager().findFragmentById(containerId);
    }

    /**
     * Has the single View parameter form that layout onClick attributes need; it leaves without
     * clearing data, unlike logout.
     */
    public void onFinish(View view) {
        finish();
    }

    /**
     * Runs a full sync; on success it stores the server time, closes the drawer and rebuilds the
     * menu. Failure only shows a network message.
     */
    public void onRefresh(View view) {
        final UpdateDataDialog dialog = new UpdateDataDialog(this, new UpdateDataDialog.CRMUpdateDataCallback() {
            @Override
            public void onCompleted(long serverTime) {
                SharedPreferenceHelper.getInstance(CRMMainActivity.this).setCRMLastUpdateTime(serverTime);
                if (mDrawerLayout.isDrawerOpen(mSlideMenuView)) {
                    mDrawerLayout.closeDrawer(mSlideMenuView);
                }
                // initMenu also reapplies the first section, so the screen returns to the default
                // section after a refresh.
                initMenu();
            }

            @Override
            public void onError(Exception e) {
                showNetworkError();
            }
        });
        dialog.show();

    }

    /**
     * Lets a fragment hide the regular bottom row and show it again later.
     */
    public void hideMenuButton() {
        mLayoutMenuButtons.setVisibility(View.GONE);
    }

    public void showMenuButton() {
        mLayoutMenuButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches the ads menu entries, the action button in commercial mode and every right drawer
     * button by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // While a close animation runs the button does nothing; otherwise it toggles the menu
            // by its visibility.
            case R.id.crm_ads_btn_menu:
                if (mAnimator == null) {
                    if (mLayoutAdsMenu.getVisibility() == View.VISIBLE) {
                        closeAdsMenu();
                    } else
                        openAdsMenu();
                }
                break;
            // Ads entries only record their id and start the close; onClosedAdsMenu navigates when
            // the animation ends.
            case R.id.menu_ads_dashboard:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            case R.id.menu_ads_home:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            case R.id.menu_ads_profile:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            case R.id.menu_ads_info:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            case R.id.menu_ads_search:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            case R.id.menu_ads_add_ads:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            case R.id.menu_ads_favourite:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            // Reached when a showCRMAction call gave this activity as listener. It captures the
            // company from a ProjectDetailFragment, or null elsewhere, forces grid mode, disables
            // the main frame and unlocks and opens the drawer.
            case R.id.crm_btn_action:
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
                if (fragment instanceof ProjectDetailFragment) {
                    mCrtCompany = ((ProjectDetailFragment) fragment).getCompany();
                } else {
                    mCrtCompany = null;
                }
                ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
                mLayoutRightMenuList.setVisibility(View.GONE);
                findViewById(R.id.frame_main).setEnabled(false);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                mDrawerLayout.openDrawer(mRightMenuView);
                break;
            // Each add button closes the drawer, whose close callback re-enables the frame, then
            // pushes the add fragment with slide animations; addFragment shows the back arrow.
            case R.id.btn_affaire:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(new AddProjectFragment(), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_contact:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(new AddContactStep1Fragment(), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_company:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(new AddCompanyStep1Fragment(), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // The task form starts from mCurrentProject; the false flag here and the true flag on
            // the client variant select the two task kinds.
            case R.id.btn_action:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddTaskFragment.newInstance(mCurrentProject, null, false), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // The client project form gets no preset project, and true as its second argument.
            case R.id.btn_client_project:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddProjectFragment.newInstance(null, true), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_client_task:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddTaskFragment.newInstance(mCurrentProject, null, true), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // Zone and doc request buttons both open AddRequestFragment; the type code set by the
            // last showCRMAction call tells them apart.
            case R.id.btn_ovourage_add_request_zone:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddRequestFragment.newInstance(mCurrentOvourage, mOvourageType), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_ovourage_create_doc_zone:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddDocFragment.newInstance(mCurrentOvourage, null, mOvourageType), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_ovourage_add_request_doc:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddRequestFragment.newInstance(mCurrentOvourage, mOvourageType), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // The doc variant opens AddDoc2Fragment, the zone variant AddDocFragment.
            case R.id.btn_ovourage_create_doc_doc:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddDoc2Fragment.newInstance(mCurrentOvourage, null, mOvourageType), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // Scanned documents get only the ouvrage and a null second argument.
            case R.id.btn_ovourage_add_scan_doc:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(ScannedDocFragment.newInstance(mCurrentOvourage, null), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // Three buttons share one chooser; it lists the ouvrage's forms for the current type
            // code, and the chosen form opens in FormFragment.
            case R.id.btn_ovourage_add_security_event:
            case R.id.btn_ovourage_add_security_behavior:
            case R.id.btn_ovourage_add_form:
                mDrawerLayout.closeDrawer(mRightMenuView);
                new OvourageFormChosenDialog(this, FormTableAdapter.getInstance(this).getByProjectId(String.valueOf(mCurrentOvourage.getId()), mOvourageType), new OvourageFormChosenDialog.OnFormChosenListener() {
                    @Override
                    public void onFormChosen(Form form) {
                        addFragment(FormFragment.newInstance(mCurrentOvourage, form, mOvourageType), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }).show();
                break;
            case R.id.btn_ovourage_add_booking:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddBookingFragment.newInstance(mCurrentOvourage), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // The event category dialog lists every category; after a choice the event form opens
            // for the current group.
            case R.id.btn_digital_add_event:
                mDrawerLayout.closeDrawer(mRightMenuView);
                new DigitalEventCategoryChosenDialog(this, EventCategoryTableAdapter.getInstance(IApplication.Companion.getMInstance()).getAll(), new DigitalEventCategoryChosenDialog.OnFormChosenListener() {
                    @Override
                    public void onFormChosen(EventCategory category) {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
                        // If the group pager is showing, it learns the chosen category before the
                        // event form is pushed above it.
                        if (fragment instanceof GroupDetailPagerFragment) {
                            ((GroupDetailPagerFragment) fragment).onSelectedEventCategory(category);
                        }
                        addFragment(AddEventFragment.newInstance(mCurrentGroup, null, category), R.id.frame_main,
                              R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                              R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }).show();

                break;
            case R.id.btn_digital_add_message:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(PostMessageFragment.newInstance(mCurrentGroup), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_digital_add_timesheet:
                mDrawerLayout.closeDrawer(mRightMenuView);

                // An unset date of 0 becomes the current time; a date stored by
                // showCRMActionTimeSheet is used as given.
                addFragment(AddTimeSheetFragment.newInstance(mCurrentGroup, mCurrentDate == 0 ? new Date().getTime() : mCurrentDate), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_comercial_client_project:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddTaskFragment.newInstance(mCurrentProject, null, false, true), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_client_client_project:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddTaskFragment.newInstance(mCurrentProject, null, true, true), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // Both timesheet buttons share this path with no group and the same date rule.
            case R.id.btn_comercial_add_timesheet:
            case R.id.btn_client_add_timesheet:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddTimeSheetFragment.newInstance(null, mCurrentDate == 0 ? new Date().getTime() : mCurrentDate), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // The order button opens the catalogue for the current store with a false flag.
            case R.id.btn_store_add_order:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(CatalogueFragment.newInstance(mCurrentStore, false), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // The request button opens the store package's AddRequestFragment, not the ovourage
            // one.
            case R.id.btn_store_add_request:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(com.sollatra.FFTriathlon.fragments.crm.store.AddRequestFragment.newInstance(mCurrentStore, false), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
        }
    }

    /**
     * Opens the ads menu with a spring that grows it from zero. The add and dashboard entries are
     * INVISIBLE, which keeps grid positions, unless the annonce profile is above 1 or the section
     * is media.
     */
    public void openAdsMenu() {
        // The OR short-circuits, so mSelectedItem is read only when the profile is 1 or less. For
        // example, profile 1 in annonceo hides both entries; profile 2 shows them anywhere.
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).getAnnuaireAnnonceProfile() > 1 || mSelectedItem.getId() == MENU_MEDIA) {
            findViewById(R.id.menu_ads_add_ads).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.menu_ads_add_ads).setVisibility(View.INVISIBLE);
        }
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).getAnnuaireAnnonceProfile() > 1 || mSelectedItem.getId() == MENU_MEDIA) {
            findViewById(R.id.menu_ads_dashboard).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.menu_ads_dashboard).setVisibility(View.INVISIBLE);
        }
        // Both layers are made visible before the spring starts.
        mLayoutAdsMenu.setVisibility(View.VISIBLE);
        mLayoutAdsMenuBackground.setVisibility(View.VISIBLE);

        // Posting waits for layout, since the width and height used below are 0 before measuring.
        mLayoutAdsMenu.post(new Runnable() {
            @Override
            public void run() {
                Spring spring = mSpringSystem.createSpring();
                spring.setCurrentValue(0);

                // Tension 40 with friction 5 is underdamped, so the value overshoots 1 briefly
                // before settling and the menu bounces.
                spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 5));
                spring.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        Float value = (float) spring.getCurrentValue();
                        mLayoutAdsMenuBackground.setAlpha(value);
                        mLayoutAdsMenu.setScaleX(value);
                        mLayoutAdsMenu.setScaleY(value);
                        // At value v the menu is scaled by v about its centre and shifted by (1 -
                        // v) times half its size, keeping its right and bottom edges fixed. With
                        // width 400 and v 0.5, the scaled 200 px sits at 100 to 300 and moves
                        // right by 100 to end at 400.
                        mLayoutAdsMenu.setTranslationX((1 - value) * mLayoutAdsMenu.getWidth() / 2);
                        mLayoutAdsMenu.setTranslationY((1 - value) * mLayoutAdsMenu.getHeight() / 2);
                    }

                    @Override
                    public void onSpringEndStateChange(Spring spring) {
                        super.onSpringEndStateChange(spring);
                    }

                    @Override
                    public void onSpringActivate(Spring spring) {
                        super.onSpringActivate(spring);
                    }
                });
                // Setting the end value starts the motion from 0 toward 1.
                spring.setEndValue(1);
            }
        });

    }

    /**
     * Shrinks the ads menu over 500 ms, then hides it and applies any pending entry. mAnimator
     * marks the animation as running.
     */
    public void closeAdsMenu() {
        // Visibility is forced on so the animation is seen even if called while hidden.
        mLayoutAdsMenu.setVisibility(View.VISIBLE);
        mLayoutAdsMenuBackground.setVisibility(View.VISIBLE);

        // The value runs from 1 down to 0.
        mAnimator = ValueAnimator.ofFloat(1, 0);
        mAnimator.setDuration(500);//设置动画执行时间

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            //对动画进行监听。
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取动画变化的值
                Float value = (float) animation.getAnimatedValue();
                mLayoutAdsMenuBackground.setAlpha(value);
                mLayoutAdsMenu.setScaleX(value);
                mLayoutAdsMenu.setScaleY(value);
                // The shift is the opposite sign of the opening one, so the menu shrinks toward
                // its top and left edges; with width 400 and v 0.5 it moves left by 100 to sit at
                // 0 to 200.
                mLayoutAdsMenu.setTranslationX((value - 1) * mLayoutAdsMenu.getWidth() / 2);
                mLayoutAdsMenu.setTranslationY((value - 1) * mLayoutAdsMenu.getHeight() / 2);
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing mAnimator first lets the button and back key work again; then both
                // layers hide and the main frame is re-enabled.
                mAnimator = null;
                mLayoutAdsMenu.setVisibility(View.GONE);
                mLayoutAdsMenuBackground.setVisibility(View.GONE);
                findViewById(R.id.frame_main).setEnabled(true);
                // A pending entry is applied once and reset to 0, so a later close without a
                // choice does not navigate.
                if (mSelectingAdsMenu != 0) {
                    onClosedAdsMenu(mSelectingAdsMenu);
                    mSelectingAdsMenu = 0;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled close hides only the menu; the background stays visible and no
                // pending entry is applied.
                mAnimator = null;
                mLayoutAdsMenu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimator.start();
    }

    /**
     * Navigates after the ads menu has closed, choosing annonceo or media fragments by the current
     * section. Profile and info have one fragment each for both sections.
     */
    private void onClosedAdsMenu(int id) {
        switch (id) {
            case R.id.menu_ads_dashboard:
                if (mSelectedItem.getId() == MENU_ANNONCEO) {
                    replaceFragment(new DashboardFragment(), R.id.frame_main);
                } else {
                    replaceFragment(new com.sollatra.FFTriathlon.fragments.crm.media.DashboardFragment(), R.id.frame_main);
                }
                break;
            case R.id.menu_ads_home:
                if (mSelectedItem.getId() == MENU_ANNONCEO) {
                    replaceFragment(new com.sollatra.FFTriathlon.fragments.crm.annonceo.HomeFragment(), R.id.frame_main);
                } else {
                    replaceFragment(new com.sollatra.FFTriathlon.fragments.crm.media.HomeFragment(), R.id.frame_main);
                }
                break;
            // The profile entry always opens the annonceo profile, even in media.
            case R.id.menu_ads_profile:
                replaceFragment(new com.sollatra.FFTriathlon.fragments.crm.annonceo.ProfileFragment(), R.id.frame_main);

                break;
            case R.id.menu_ads_info:
                replaceFragment(new InfoFragment(), R.id.frame_main);
                break;
            case R.id.menu_ads_search:
                if (mSelectedItem.getId() == MENU_ANNONCEO) {
                    replaceFragment(new SearchFragment(), R.id.frame_main);
                } else {
                    replaceFragment(new com.sollatra.FFTriathlon.fragments.crm.media.SearchFragment(), R.id.frame_main);
                }
                break;
            case R.id.menu_ads_add_ads:
                if (mSelectedItem.getId() == MENU_ANNONCEO) {
                    replaceFragment(new AddAdsFragment(), R.id.frame_main);
                } else {
                    replaceFragment(new AddMediaFragment(), R.id.frame_main);
                }
                break;
            case R.id.menu_ads_favourite:
                if (mSelectedItem.getId() == MENU_ANNONCEO) {
                    replaceFragment(new FavouriteFragment(), R.id.frame_main);
                } else {
                    replaceFragment(new com.sollatra.FFTriathlon.fragments.crm.media.FavouriteFragment(), R.id.frame_main);
                }
                break;
        }
    }

    /**
     * Handles only request code 100 with RESULT_OK. The "type" extra picks the add form: 1 task, 2
     * project, 3 contact, 4 company; a missing extra reads as 0 and opens nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                int type = data.getIntExtra("type", 0);
                if (type == 1) {
                    addFragment(AddTaskFragment.newInstance(mCurrentProject, null, false), R.id.frame_main,
                            R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                            R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                } else if (type == 2) {

                    addFragment(new AddProjectFragment(), R.id.frame_main,
                            R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                            R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                } else if (type == 3) {
                    addFragment(new AddContactStep1Fragment(), R.id.frame_main,
                            R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                            R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                } else if (type == 4) {
                    addFragment(new AddCompanyStep1Fragment(), R.id.frame_main,
                            R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                            R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                }
            }

        }
    }

    /**
     * Permission results go to the fragment in frame_main, which can act on a request it started
     * itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Empties the commercial tables and resets the stored user info and last update time. */
    private void clearUserData() {
        CompanyTableAdapter.getInstance(this).clear();
        CompanyCategoryTableAdapter.getInstance(this).clear();
        CompanyOriginTableAdapter.getInstance(this).clear();
        ContactTableAdapter.getInstance(this).clear();
        UserCategoryTableAdapter.getInstance(this).clear();
        ProjectTableAdapter.getInstance(this).clear();
        ProjectBillTableAdapter.getInstance(this).clear();
        ProjectBillLineTableAdapter.getInstance(this).clear();
        ProjectContactTableAdapter.getInstance(this).clear();
        ProjectHistoricTableAdapter.getInstance(this).clear();
        ProjectQuoteTableAdapter.getInstance(this).clear();
        ProjectQuoteLineTableAdapter.getInstance(this).clear();
        ProjectStepTableAdapter.getInstance(this).clear();
        ProjectTeamTableAdapter.getInstance(this).clear();
        ProjectTypeTableAdapter.getInstance(this).clear();
        TaskTableAdapter.getInstance(this).clear();
        TaskTeamTableAdapter.getInstance(this).clear();
        TaskNextStepTableAdapter.getInstance(this).clear();
        // Six null values reset the stored user info; the ovourage, form, SMS and ads tables
        // checked before logout are not emptied here.
        SharedPreferenceHelper.getInstance(this).saveCRMUserInfo(null, null, null, null, null, null);
        SharedPreferenceHelper.getInstance(this).setCRMLastUpdateTime(0);
        SharedPreferenceHelper.getInstance(this).setCRMLastUpdateTime(0);
    }

    /**
     * Returns the company captured when the action button was tapped over a project detail; null
     * elsewhere.
     */
    public Company getCrtCompany() {
        return mCrtCompany;
    }

    /**
     * Lets a fragment set or clear the company the add forms start from.
     */
    public void setCrtCompany(Company crtCompany) {
        mCrtCompany = crtCompany;
    }

    /**
     * Turns a validated request into a new document for the current ouvrage and opens it for
     * editing. The request screen is popped first so the editor replaces it rather than stacking
     * on it.
     */
    public void onValidatedOvourageRequest(Fournisseur fournisseur, Form form, long zoneId) {
        getSupportFragmentManager().popBackStack();

        OvourageDoc doc = new OvourageDoc();
        doc.setOvourageId(mCurrentOvourage.getId());
        doc.setFormId(form.getId());
        // A new document starts at status 1 with zone 0 and both dates 0.
        doc.setStatus(1);
        doc.setZoneId(0);
        doc.setFournisseurName(fournisseur.getName());
        doc.setFournisseurId(fournisseur.getId());
        doc.setDateBegin(0);
        doc.setDateEnd(0);

        // The value add returns becomes the document's response id.
        long requestId = DocumentTableAdapter.getInstance(IApplication.Companion.getMInstance()).add(doc);
        doc.setResponseId(requestId);
        BaseFragment fragment;
        // Only "DO" forms get the zone id and AddDoc2Fragment. The zone is set after the row was
        // added, so only the object handed to the fragment carries it.
        if (form.getType().equals("DO")) {
            doc.setZoneId(zoneId);
            fragment = AddDoc2Fragment.newInstance(mCurrentOvourage, doc, form.getType());
        } else {
            fragment = AddDocFragment.newInstance(mCurrentOvourage, doc, form.getType());
        }
        addFragment(fragment, R.id.frame_main,
                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
    }

    /**
     * Replaces the SMS form on the stack with the SMS list.
     */
    public void onSMSSent() {
        getSupportFragmentManager().popBackStack();
        addFragment(SmsListFragment.newInstance(), R.id.frame_main,
                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
    }

    /**
     * While the right drawer is open, a lift outside its bounds closes it and the rest of that
     * gesture is swallowed so the screen below gets no tap. Example: a tap left of the drawer
     * passes its press, then the lift sets the flag, closes the drawer and returns true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (mDrawerLayout.isDrawerOpen(mRightMenuView)) {

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {


                if (mDrawerLayout.isDrawerOpen(mRightMenuView)) {

                    // The drawer's rectangle is built from its screen position and size.
                    int[] viewLocation = new int[2];
                    mRightMenuView.getLocationOnScreen(viewLocation);
                    Rect rect = new Rect(viewLocation[0], viewLocation[1], viewLocation[0] + mRightMenuView.getWidth(), viewLocation[1] +
                            mRightMenuView.getHeight());
                    // The lift point decides the flag: outside the rectangle sets it, inside
                    // clears it.
                    if (!rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        isOutSideClicked = true;
                    } else {
                        isOutSideClicked = false;
                    }
                    if (isOutSideClicked) {
                        mDrawerLayout.closeDrawer(mRightMenuView);
                    }
                } else {
                    return super.dispatchTouchEvent(motionEvent);
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && isOutSideClicked) {
                // A new press clears the flag and passes through, so a fresh gesture is handled
                // normally.
                isOutSideClicked = false;
                return super.dispatchTouchEvent(motionEvent);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && isOutSideClicked) {
                // Moves after an outside lift pass through without clearing the flag.
                return super.dispatchTouchEvent(motionEvent);
            }
            // Other events are consumed while the flag is set; with it clear everything reaches
            // the normal dispatch below.
            if (isOutSideClicked) {
                return true;
            }
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * After the nav animation, a sync runs scoped to the current section's id; on success the
     * section is applied again so its fragment reloads the new data. mSelectedItem must already be
     * set.
     */
    @Override
    protected void onAnimationOutDone() {
        clearNavAnimation();
        UpdateDataDialog dialog = new UpdateDataDialog(this, mSelectedItem.getId(), new UpdateDataDialog.CRMUpdateDataCallback() {
            @Override
            public void onCompleted(long serverTime) {
                // Presetting the pending item lets onDrawerClosed reapply the same section through
                // its usual path.
                mSelectingItem = mSelectedItem;
                onDrawerClosed(mSlideMenuView);
            }

            @Override
            public void onError(Exception e) {
                showNetworkError();
            }
        });
        dialog.show();

    }

    /**
     * Computes badge counts in the background and writes them into the MenuItem objects;
     * onPostExecute refreshes the list.
     */
    private class LoadNotificationTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shared running total, reset before each entry is counted.
         */
        int notification;

        @Override
        protected Void doInBackground(Void... params) {
            // The audit badge adds saved audit forms and audit forms.
            if (mMenuAudit != null) {
                int c = AuditFormSaveTableAdapter.getInstance(getApplicationContext()).getCount() + AuditFormTableAdapter.getInstance(getApplicationContext()).getCount();
                mMenuAudit.setNotifyCount(c);
            }
            // Intervention and certificate badges are each their table's row count.
            if (mMenuIntervention != null) {
                int c = InterventionFormsTableAdapter.getInstance(getApplicationContext()).getCount();
                mMenuIntervention.setNotifyCount(c);
            }
            if (mMenuCerificate != null) {
                int c = CertificateFormsTableAdapter.getInstance(getApplicationContext()).getCount();
                mMenuCerificate.setNotifyCount(c);
            }
            // The fallback entry totals over every ouvrage; with per-type entries each entry
            // totals only its type's ouvrages.
            if (mMenuOvourage != null) {
                notification = 0;
                for (Ovourage ovourage : OvourageTableAdapter.getInstance(CRMMainActivity.this).getAll()) {
                    // A zone ouvrage adds its "ZO" requests, its zones and its saved "ZO"
                    // documents; 2 requests, 1 zone and 0 documents add 3.
                    if (ovourage.isZone()) {
                        notification += RequestTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByOvourageId(ovourage.getId(), "ZO").size();
                        notification += ZoneTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByOvourageId(ovourage.getId()).size();
                        notification += DocumentTableAdapter.getInstance(IApplication.Companion.getMInstance()).getSavedDoc(ovourage.getId(), "ZO").size();
                    }

                    // getByType takes no ouvrage id, so every "DO" document is added once per doc
                    // ouvrage counted.
                    if (ovourage.isDoc()) {
                        notification += DocumentTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByType("DO").size();
                        notification += RequestTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByOvourageId(ovourage.getId(), "DO").size();
                        notification += DocumentTableAdapter.getInstance(IApplication.Companion.getMInstance()).getSavedDoc(ovourage.getId(), "DO").size();
                    }
                    // In this pass the intervention flag gates all five form-type counts.
                    if (ovourage.isIntervention()) {
                        notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "IN");
                    }
                    if (ovourage.isIntervention()) {
                        notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "MA");
                    }
                    if (ovourage.isIntervention()) {
                        notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "LE");
                    }
                    if (ovourage.isIntervention()) {
                        notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "SE");
                    }
                    if (ovourage.isIntervention()) {
                        notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "CO");
                    }
                }
                mMenuOvourage.setNotifyCount(notification);

            } else if(CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance()).isCRMOvourage()){
                // Per-type entries are found by their MENU_OVOURAGE id in the full list, and each
                // entry's item id selects its ouvrages.
                for (MenuItem item : mMenuItems) {
                    if (item.getId() == MENU_OVOURAGE) {
                        notification = 0;
                        for (Ovourage ovourage : OvourageTableAdapter.getInstance(CRMMainActivity.this).getByTypeId((int) item.getItemId())) {
                            if (ovourage.isZone()) {
                                notification += RequestTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByOvourageId(ovourage.getId(), "ZO").size();
                                notification += ZoneTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByOvourageId(ovourage.getId()).size();
                                notification += DocumentTableAdapter.getInstance(IApplication.Companion.getMInstance()).getSavedDoc(ovourage.getId(), "ZO").size();
                            }

                            if (ovourage.isDoc()) {
                                notification += DocumentTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByType("DO").size();
                                notification += RequestTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByOvourageId(ovourage.getId(), "DO").size();
                                notification += DocumentTableAdapter.getInstance(IApplication.Companion.getMInstance()).getSavedDoc(ovourage.getId(), "DO").size();
                            }
                            if (ovourage.isIntervention()) {
                                notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "IN");
                            }
                            if (ovourage.isIntervention()) {
                                notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "MA");
                            }
                            if (ovourage.isIntervention()) {
                                notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "LE");
                            }
                            if (ovourage.isIntervention()) {
                                notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "SE");
                            }
                            if (ovourage.isIntervention()) {
                                notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "CO");
                            }
                        }
                        item.setNotifyCount(notification);
                    }
                }
            }
            // mOvourageMenus holds the same objects as the branch above, so the counts written
            // here replace those and decide the final badges.
            for (MenuItem m : mOvourageMenus) {
                notification = 0;

                // Item id 0, the fallback entry, counts every ouvrage; any other item id counts
                // that type's ouvrages.
                for (Ovourage ovourage : (m.getItemId() == 0 ? OvourageTableAdapter.getInstance(CRMMainActivity.this).getAll() : OvourageTableAdapter.getInstance(CRMMainActivity.this).getByTypeId((int) m.getItemId()))) {
                    if (ovourage.isZone()) {
                        notification += RequestTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByOvourageId(ovourage.getId(), "ZO").size();
                        notification += ZoneTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByOvourageId(ovourage.getId()).size();
                        notification += DocumentTableAdapter.getInstance(IApplication.Companion.getMInstance()).getSavedDoc(ovourage.getId(), "ZO").size();
                    }

                    if (ovourage.isDoc()) {
                        notification += DocumentTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByType("DO").size();
                        notification += RequestTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByOvourageId(ovourage.getId(), "DO").size();
                        notification += DocumentTableAdapter.getInstance(IApplication.Companion.getMInstance()).getSavedDoc(ovourage.getId(), "DO").size();
                    }
                    if (ovourage.isIntervention()) {
                        notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "IN");
                    }
                    // Here each form type has its own flag: maintenance, levée, security and
                    // constat travaux.
                    if (ovourage.isMaintenance()) {
                        notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "MA");
                    }
                    if (ovourage.isLevee()) {
                        notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "LE");
                    }
                    if (ovourage.isSecurity()) {
                        notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "SE");
                    }
                    if (ovourage.isConstatTravaux()) {
                        notification += FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getNotificationCount(ovourage.getId(), "CO");
                    }
                }

                // Each entry gets its own total.
                m.setNotifyCount(notification);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Clearing mTask lets the next drawer opening start a new task; notifying the adapter
            // redraws the badges.
            mTask = null;
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the reference is dropped after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mTask = null;
        }

    }
}
