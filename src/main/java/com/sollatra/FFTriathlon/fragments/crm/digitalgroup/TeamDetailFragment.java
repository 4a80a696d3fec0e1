/*
 * Shows one team's detail screen inside the CRM activity. A ViewPager holds profile pages (forms,
 * stats, blessure, notify and alert), and a row of menu icons mirrors the current page. Optional
 * specific-module tabs can swap a child fragment in over the pager, and there are contact buttons
 * and a QR code viewer. The inner adapter's constructor reads mGroup and mTeam and fills
 * mPagerPos, mPagerPos2 and mIds, which initComponents then uses to choose the starting menu, so
 * newInstance must supply both objects before the view is set up. The page listener, the menu
 * click listener and the tab handler all read and replace mSelectedMenu, and onResume replays a
 * click on it to restore the pager state.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.ViewImageActivity;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.db.crm.profile.SpecificModuleHSTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.SpecificModulePLTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.SpecificModuleSMTableAdapter;
import com.sollatra.FFTriathlon.dialogs.crm.MyProfileDialog;
import com.sollatra.FFTriathlon.fragments.crm.profile.BlessureFragment;
import com.sollatra.FFTriathlon.fragments.crm.profile.EditProfileFragment;
import com.sollatra.FFTriathlon.fragments.crm.profile.MyProfileFragment;
import com.sollatra.FFTriathlon.fragments.crm.profile.NotifyFragment;
import com.sollatra.FFTriathlon.fragments.crm.profile.SpecificModuleHSFragment;
import com.sollatra.FFTriathlon.fragments.crm.profile.SpecificModulePLFragment;
import com.sollatra.FFTriathlon.fragments.crm.profile.SpecificModuleSMFragment;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.ImageObject;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import com.sollatra.FFTriathlon.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles the specific-module tabs, the more-info button, the call, SMS and email buttons and the
 * QR button in one switch keyed on view id; the menu icons use a separate listener built in
 * addListener.
 */
public class TeamDetailFragment extends BaseFragment implements View.OnClickListener {

    ViewPager mPager;
    PagerAdapter mAdapter;
    /**
     * The menu icon currently highlighted (white background, tinted with the CRM colour). It is
     * null while a specific-module tab covers the pager, which tells onResume not to restore a
     * pager page.
     */
    ImageView mSelectedMenu;
    TextView mTvTitle;
    View mTabPS;
    View mTabSM;
    View mTabHS;
    OvourageTeam mTeam;
    DigitalGroup mGroup;
    /**
     * Menu icon ids in page order, appended by the PagerAdapter constructor at the same time as
     * the two maps below; entry 0 becomes the default selected menu.
     */
    List<Integer> mIds = new ArrayList<>();
    // page position -> menu view id
    Map<Integer, Integer> mPagerPos = new HashMap<>();
    // menu view id -> page position
    Map<Integer, Integer> mPagerPos2 = new HashMap<>();
    /**
     * Container for the specific-module fragments; tabs show it and make the pager INVISIBLE, and
     * the menu listener reverses this.
     */
    View mChildFragmentView;
    View mBtnQRCode;

    /**
     * Stores the group and team straight into fields rather than in an arguments bundle; both must
     * be non-null because initComponents and PagerAdapter dereference them.
     */
    public static TeamDetailFragment newInstance(DigitalGroup group,
                                                 OvourageTeam team) {
        TeamDetailFragment lFragment = new TeamDetailFragment();
        lFragment.mTeam = team;
        lFragment.mGroup = group;
        return lFragment;
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(mTeam.getName());
        ((CRMMainActivity) getActivity()).hideCRMAction();
        mPager = (ViewPager) getView().findViewById(R.id.pager);
        mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
        mTabPS = getView().findViewById(R.id.tab_ps);
        mTabSM = getView().findViewById(R.id.tab_sm);
        mTabHS = getView().findViewById(R.id.tab_hs);

        mChildFragmentView = getView().findViewById(R.id.frame_child_fragment);
        mBtnQRCode = getView().findViewById(R.id.btn_generate_qrcode);

        // The own-profile icon is always hidden on this screen, even though addListener still
        // gives it the menu listener.
        getView().findViewById(R.id.menu_my_profile).setVisibility(View.GONE);

        // Each icon's visibility follows the same config flag that decides whether PagerAdapter
        // adds the matching page, which keeps visible icons and pager pages in step.
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance())
                .isCRMProfileSignal()) {
            getView().findViewById(R.id.menu_profile_signal).setVisibility(
                    View.VISIBLE);
        } else {
            getView().findViewById(R.id.menu_profile_signal).setVisibility(
                    View.GONE);
        }

        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance())
                .isCRMProfileStat()) {
            getView().findViewById(R.id.menu_profile_stat).setVisibility(
                    View.VISIBLE);
        } else {
            getView().findViewById(R.id.menu_profile_stat).setVisibility(
                    View.GONE);
        }

        // One flag drives both the form icon and the alert icon, while PagerAdapter adds the alert
        // page whatever this flag says.
        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance())
                .isCRMProfileForm()) {
            getView().findViewById(R.id.menu_profile_form).setVisibility(
                    View.VISIBLE);
            getView().findViewById(R.id.menu_profile_alert).setVisibility(
                    View.VISIBLE);
        } else {
            getView().findViewById(R.id.menu_profile_form).setVisibility(
                    View.GONE);
            getView().findViewById(R.id.menu_profile_alert).setVisibility(
                    View.GONE);
        }

        if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance())
                .isCRMProfileBlessure()) {
            getView().findViewById(R.id.menu_profile_blessure).setVisibility(
                    View.VISIBLE);
        } else {
            getView().findViewById(R.id.menu_profile_blessure).setVisibility(
                    View.GONE);
        }


        // Contact and message icons are always hidden here.
        getView().findViewById(R.id.menu_profile_contact).setVisibility(View.GONE);
        getView().findViewById(R.id.menu_profile_message).setVisibility(View.GONE);


        // With no picture only the default avatar is set, and layout_picture and btn_more_info
        // keep their layout state. With a picture, Picasso loads it asynchronously and the
        // more-info button follows the info flag.
        String pic_url = mTeam.getPicture();
        if (TextUtils.isEmpty(pic_url)) {
            ImageView img_avatar =
                    (ImageView) getView().findViewById(R.id.imageView);
            img_avatar.setImageResource(R.drawable.default_avatar);
        } else {
            getView().findViewById(R.id.layout_picture).setVisibility(View.VISIBLE);
            ImageView img_avatar =
                    (ImageView) getView().findViewById(R.id.imageView);
            Picasso.with(getActivity()).load(pic_url).into(img_avatar);
            if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance())
                    .isCRMProfileInfo()) {
                getView().findViewById(R.id.btn_more_info)
                        .setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.btn_more_info).setVisibility(
                        View.GONE);
            }
        }

        // The adapter is built once, because its constructor appends to mIds and the position
        // maps; building it again on a later call would duplicate entries in mIds.
        if (mAdapter == null) {
            mAdapter = new PagerAdapter(getChildFragmentManager());
        }

        // On first setup the first page's icon is picked (mIds always holds at least the alert
        // id). Later runs look the icon up again by id so the field points at a view in the
        // current hierarchy.
        if (mSelectedMenu == null) {
            mSelectedMenu = (ImageView) getView().findViewById(mIds.get(0));
        } else {
            mSelectedMenu =
                    (ImageView) getView().findViewById(mSelectedMenu.getId());
        }

        mPager.setAdapter(mAdapter);
        ((CRMMainActivity) getActivity()).showIndicatorView(mPager.getAdapter().getCount(),
                mPager.getCurrentItem());
        // Posting defers loadData until after the pager has taken its adapter. The null check
        // skips the load if the fragment has been detached in the meantime.
        mPager.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;
                mAdapter.getItem(mPager.getCurrentItem()).loadData();
            }
        });

        // A tab shows only when its module code is in the saved set and its table has rows for
        // this team's id. For example, "PL" present with a count of 3 shows tab_ps, but a count of
        // 0 hides it.
        Set<String> specificModuleList = SharedPreferenceHelper.getInstance
                (IApplication.Companion.getMInstance()).getSpecificModuleList();

        if (specificModuleList.contains("PL") && SpecificModulePLTableAdapter
                .getInstance(IApplication.Companion.getMInstance())
                .getCount(String.valueOf(mTeam.getId())) > 0) {
            mTabPS.setVisibility(View.VISIBLE);
        } else {
            mTabPS.setVisibility(View.GONE);
        }

        if (specificModuleList.contains("SM") && SpecificModuleSMTableAdapter
                .getInstance(IApplication.Companion.getMInstance())
                .getCount(String.valueOf(mTeam.getId())) > 0) {
            mTabSM.setVisibility(View.VISIBLE);
        } else {
            mTabSM.setVisibility(View.GONE);
        }

        if (specificModuleList.contains("HS") && SpecificModuleHSTableAdapter
                .getInstance(IApplication.Companion.getMInstance())
                .getCount(String.valueOf(mTeam.getId())) > 0) {
            mTabHS.setVisibility(View.VISIBLE);
        } else {
            mTabHS.setVisibility(View.GONE);
        }

        // The QR button needs the "QP" module and a non-empty team QR string, since onClick
        // encodes that string.
        if (specificModuleList.contains("QP") && !TextUtils
                .isEmpty(mTeam.getQrcode())) {
            mBtnQRCode.setVisibility(View.VISIBLE);
        } else {
            mBtnQRCode.setVisibility(View.GONE);
        }

    }

    /**
     * Clicking the saved icon runs the menu listener, which hides the child frame, shows the pager
     * and moves to that icon's page; the title is then refreshed for the page now current. When a
     * tab was active, mSelectedMenu is null and neither step runs, so the tab view stays.
     */
    @Override
    public void onResume() {
        if (mSelectedMenu != null) {
            mSelectedMenu.performClick();
        }
        if (mSelectedMenu != null && mAdapter.getCount() > 0) {
            showAction(mAdapter.getItem(mPager.getCurrentItem()));
        }
        super.onResume();
    }

    /**
     * Removes the page indicator that initComponents asked the activity to show.
     */
    @Override
    public void onPause() {
        ((CRMMainActivity) getActivity()).hideIndicatorView();
        super.onPause();
    }

    /**
     * Opens the profile dialog for this team; its update callback pushes EditProfileFragment with
     * null into the activity's main frame, using slide animations.
     */
    private void showDetailDialog() {
        MyProfileDialog dialog =
                new MyProfileDialog(getActivity(), mTeam, new MyProfileDialog.Callback() {
                    @Override
                    public void onUpdate() {
                        ((CRMMainActivity) getActivity()).addFragment(
                                EditProfileFragment.newInstance
                                        (null), R.id.frame_main,
                                R.anim.trans_right_to_left_in,
                                R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in,
                                R.anim.trans_left_to_right_out);
                    }
                });
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_digital_team_detail_pager,
                container, false);
    }

    /**
     * Sets the header title from the page's type, using a translation key with an English
     * fallback. Page types not listed here leave the title unchanged.
     */
    private void showAction(Fragment f) {
        if (f instanceof MyProfileFragment) {
            String value = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pro", "Profile").getValue();
            mTvTitle.setText(value);
        } else if (f instanceof FormResponsesFragment) {
            String value = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pfo", "Forms").getValue();
            mTvTitle.setText(value);
        } else if (f instanceof GraphsFragment) {
            String value = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pst", "Stat").getValue();
            mTvTitle.setText(value);
        } else if (f instanceof BlessureFragment) {
            String value = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pbl", "Bluessure").getValue();
            mTvTitle.setText(value);
        } else if (f instanceof AlertFragment) {
            String value = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_alert", "Alert").getValue();
            mTvTitle.setText(value);
        } else if (f instanceof NotifyFragment) {
            String value = TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_psi", "Notify").getValue();
            mTvTitle.setText(value);
        }
    }

    @Override
    protected void addListener() {
        // isSelectedPage becomes true on the first selection and is never reset. From then on,
        // every return to the idle state reloads the current page, while before any selection the
        // only load is the one posted in initComponents.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            boolean isSelectedPage;

            @Override
            public void onPageSelected(int position) {
                isSelectedPage = true;
                ((CRMMainActivity) getActivity()).showIndicatorAtPosition(position);
                ((BaseActivity) getActivity()).hideKeyboard();
                // Restores the previous icon to its normal colours, then highlights the icon
                // mapped to the new position in mPagerPos.
                if (mSelectedMenu != null) {
                    mSelectedMenu.setBackgroundColor(getResources()
                            .getColor(R.color.crm_ovourage_color));
                    mSelectedMenu.setColorFilter(Color.WHITE,
                            PorterDuff.Mode.SRC_IN);
                }
                mSelectedMenu =
                        (ImageView) getView().findViewById(
                                mPagerPos.get(position));
                mSelectedMenu.setBackgroundColor(Color.WHITE);
                mSelectedMenu
                        .setColorFilter(getResources().getColor(
                                R.color.crm_ovourage_color),
                                PorterDuff.Mode.SRC_IN);
                showAction(mAdapter.getItem(position));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Loading waits for the idle state, so swiping across several pages loads only the
                // page where the pager settles.
                if (state == ViewPager.SCROLL_STATE_IDLE && isSelectedPage) {
                    mAdapter.getItem(mPager.getCurrentItem()).loadData();
                }
            }
        });

        // Brings the screen back from child-frame mode to the pager. It clears all three tab
        // selections, moves the highlight to the clicked icon, and turns that icon's id into a
        // page index through mPagerPos2.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mChildFragmentView.setVisibility(View.GONE);
                mPager.setVisibility(View.VISIBLE);
                mTabPS.setSelected(false);
                mTabSM.setSelected(false);
                mTabHS.setSelected(false);
                if (mSelectedMenu != null) {
                    mSelectedMenu.setBackgroundColor(getResources().getColor(R.color.crm_ovourage_color));
                    mSelectedMenu.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
                mSelectedMenu = (ImageView) v;
                mSelectedMenu.setBackgroundColor(Color.WHITE);
                mSelectedMenu.setColorFilter(getResources().getColor(R.color.crm_ovourage_color), PorterDuff.Mode.SRC_IN);
                // setCurrentItem fires onPageSelected when the page changes, which repeats the
                // highlight and sets the title.
                mPager.setCurrentItem(mPagerPos2.get(mSelectedMenu.getId()));
            }
        };

        getView().findViewById(R.id.menu_profile_form).setOnClickListener
                (clickListener);
        getView().findViewById(R.id.menu_profile_contact).setOnClickListener
                (clickListener);
        getView().findViewById(R.id.menu_profile_stat).setOnClickListener
                (clickListener);
        getView().findViewById(R.id.menu_profile_message).setOnClickListener
                (clickListener);
        getView().findViewById(R.id.menu_profile_blessure).setOnClickListener
                (clickListener);
        getView().findViewById(R.id.menu_profile_signal).setOnClickListener
                (clickListener);
        getView().findViewById(R.id.menu_profile_alert).setOnClickListener(clickListener);
        getView().findViewById(R.id.menu_my_profile).setOnClickListener(clickListener);


        // The more-info button, the tabs, the QR button and the contact buttons go to this
        // fragment's onClick.
        getView().findViewById(R.id.btn_more_info).setOnClickListener(this);
        mTabPS.setOnClickListener(this);
        mTabSM.setOnClickListener(this);
        mTabHS.setOnClickListener(this);
        mBtnQRCode.setOnClickListener(this);
        for (int id : new int[]{R.id.btn_call, R.id.btn_call2, R.id.btn_message, R.id.btn_email}) getView().findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three tab cases follow one pattern: clear the menu highlight and null mSelectedMenu,
        // select only this tab, show the child frame over the pager, set the title, then replace
        // the child fragment for this team.
        switch (v.getId()) {
            case R.id.tab_ps:
                if (mSelectedMenu != null) {
                    mSelectedMenu.setBackgroundColor(getResources().getColor(R.color.crm_ovourage_color));
                    mSelectedMenu.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    mSelectedMenu = null;
                }
                mTabPS.setSelected(true);
                mTabHS.setSelected(false);
                mTabSM.setSelected(false);
                mChildFragmentView.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.INVISIBLE);
                mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pl", "PL").getValue());
                getChildFragmentManager().beginTransaction().replace(R.id
                        .frame_child_fragment, SpecificModulePLFragment
                        .newInstance(mTeam)).commit();
                break;
            case R.id.tab_sm:
                if (mSelectedMenu != null) {
                    mSelectedMenu.setBackgroundColor(getResources().getColor(R.color.crm_ovourage_color));
                    mSelectedMenu.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    mSelectedMenu = null;
                }
                mTabPS.setSelected(false);
                mTabSM.setSelected(true);
                mTabHS.setSelected(false);
                mChildFragmentView.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.INVISIBLE);
                mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_sm", "SM").getValue());
                getChildFragmentManager().beginTransaction().replace(R.id
                        .frame_child_fragment, SpecificModuleSMFragment
                        .newInstance(mTeam)).commit();
                break;
            case R.id.tab_hs:
                if (mSelectedMenu != null) {
                    mSelectedMenu.setBackgroundColor(getResources().getColor(R.color.crm_ovourage_color));
                    mSelectedMenu.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    mSelectedMenu = null;
                }
                mTabPS.setSelected(false);
                mTabSM.setSelected(false);
                mTabHS.setSelected(true);
                mChildFragmentView.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.INVISIBLE);
                mTvTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_hs", "HS").getValue());
                getChildFragmentManager().beginTransaction().replace(R.id
                        .frame_child_fragment, SpecificModuleHSFragment
                        .newInstance(mTeam)).commit();
                break;
            case R.id.btn_more_info:
                showDetailDialog();
                break;
            // ACTION_DIAL only fills in the dialer with "tel:" plus the number and does not place
            // the call; btn_call uses the fixed-line number and btn_call2 uses the mobile.
            case R.id.btn_call:
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + mTeam.getTel()));
                startActivity(i);
                break;
            case R.id.btn_call2:
                i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + mTeam.getMobile()));
                startActivity(i);
                break;
            // Opens an SMS composer addressed to the mobile number through an "smsto:" URI.
            case R.id.btn_message:
                i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
                        + mTeam.getMobile()));
                startActivity(i);
                break;
            // Uri.fromParts builds the mailto URI from the address as its scheme-specific part.
            case R.id.btn_email:
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", mTeam.getEmail(), null));
                startActivity(intent);
                break;
            // Writes the QR image to qrcode.jpg in the app's external "picture" folder, 300 wide,
            // overwriting any earlier file. The viewer then gets a one-item list opened at
            // position 0. Any failure while generating or starting the viewer is shown as an alert
            // with the exception text.
            case R.id.btn_generate_qrcode:
                File mQRCFile = new File(getActivity().getExternalFilesDir
                        ("picture"), "qrcode.jpg");
                try {
                    Utils.generateQRCode(mQRCFile, mTeam.getQrcode(), 300);

                    ArrayList<ImageObject> objects = new ArrayList<>();
                    objects.add(new ImageObject(mQRCFile.getPath(), true));

                    Intent intentGallery = new Intent(getActivity(), ViewImageActivity.class);
                    intentGallery.putExtra("data", objects);
                    intentGallery.putExtra("position", 0);
                    startActivity(intentGallery);
                } catch (Exception e) {
                    ((BaseActivity) getActivity()).showAlert("" + e);
                }
                break;
        }
    }

    /**
     * Builds its page list once, in the constructor, in the fixed order form, stat, blessure,
     * signal, alert, skipping pages whose flag is off. Example: with form and signal off and stat
     * and blessure on, the pages are stat 0, blessure 1 and alert 2, mPagerPos is {0: stat, 1:
     * blessure, 2: alert}, and mIds is [stat, blessure, alert].
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        List<BaseFragment> fragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            int index = 0;
            // Copies the group id onto the team before any page is created from it.
            mTeam.setOvourageId(mGroup.getId());
            if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance())
                    .isCRMProfileForm()) {
                fragments.add(FormResponsesFragment.newInstance(mGroup, mTeam));
                mPagerPos.put(index, R.id.menu_profile_form);
                mPagerPos2.put(R.id.menu_profile_form, index);
                mIds.add(R.id.menu_profile_form);
                index++;
            }
            if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance())
                    .isCRMProfileStat()) {
                fragments.add(GraphsFragment.newInstance(mGroup, mTeam));
                mPagerPos.put(index, R.id.menu_profile_stat);
                mPagerPos2.put(R.id.menu_profile_stat, index);
                mIds.add(R.id.menu_profile_stat);
                index++;
            }
            if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance())
                    .isCRMProfileBlessure()) {
                fragments.add(new BlessureFragment());
                mPagerPos.put(index, R.id.menu_profile_blessure);
                mPagerPos2.put(R.id.menu_profile_blessure, index);
                mIds.add(R.id.menu_profile_blessure);
                index++;
            }
            if (CRMConfigsHelper.getInstance(IApplication.Companion.getMInstance())
                    .isCRMProfileSignal()) {
                fragments.add(NotifyFragment.newInstance(mTeam));
                mPagerPos.put(index, R.id.menu_profile_signal);
                mPagerPos2.put(R.id.menu_profile_signal, index);
                mIds.add(R.id.menu_profile_signal);
                index++;
            }
            // The alert page is always added, and it comes last, so the count is never zero and
            // the index needs no further increment.
            fragments.add(AlertFragment.newInstance(mGroup, mTeam));
            mPagerPos.put(index, R.id.menu_profile_alert);
            mPagerPos2.put(R.id.menu_profile_alert, index);
            mIds.add(R.id.menu_profile_alert);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Returns the stored instance, so loadData and showAction calls from the listeners act on
         * the same page objects each time; a position outside the list throws from List.get.
         */
        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }

    }
}
