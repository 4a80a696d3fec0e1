/*
 * Keeps the app's local tables in step with remote web services, driven by broadcasts that carry
 * an integer update type. The receiver registered in onCreate maps each type to a first request on
 * one of the controls built in createWebServiceController. It then records the type, either in
 * mUpdating with the broadcast's version or in mUpdateAll without one, so a repeat broadcast is
 * ignored while that type is pending. Responses reach onConnectionDone, which parses them and
 * rewrites tables on an AsyncTask; its onPostExecute either sends the next child request through a
 * loadNext method or closes the section by saving its version and dropping its key, while
 * onConnectionError only drops keys. A full run (updateAll) clears both trackers, plants the
 * UPDATE_ALL marker and broadcasts one intent per enabled section back to itself, and
 * checkToFinishUpdateAll retires the marker once nothing else is pending. The config-only run
 * instead chains configs, then translations, then updateMain.
 */
package com.sollatra.FFTriathlon.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.controls.SessionManager;
import com.sollatra.FFTriathlon.controls.db.main.AdsImageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.AdsSubThemesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.AdsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.AdsThemeTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.AlertsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.CouponsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.EventCategoryTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.EventsHomeTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.EventsNewsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.EventsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.GalleryCategoriesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.HomeItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.HowToTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.ItinaryPlacesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.ItinaryTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.LanguagesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.MyContacts2TableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.MyContacts3TableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.MyContacts4TableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.MyContacts5TableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.MyContactsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.NewsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.NotifyThemesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.PicturesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.PlaceEventsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.PlacesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.StoreCategoriesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.StoreCountriesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.StoreItemFileTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.StoreItemsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.StoreSubCategoriesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.ThemeCategoriesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.ThemesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.VideosTableAdapter;
import com.sollatra.FFTriathlon.controls.db.oncall.CategoryContactTableAdapter;
import com.sollatra.FFTriathlon.controls.db.oncall.CategoryTableAdapter;
import com.sollatra.FFTriathlon.controls.db.oncall.ContactTableAdapter;
import com.sollatra.FFTriathlon.controls.db.oncall.ContactWeekTableAdapter;
import com.sollatra.FFTriathlon.controls.db.oncall.PlaneTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.main.AnnonceoWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.ConfigsWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetAlertDeviceWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetCouponsWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetEventCategoriesWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetEventsHomeWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetEventsLanguageWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetLanguageDeviceWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetNewsWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetPlaceEventsWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetPlaceWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetThemeCategoriesWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetThemesWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetVersionWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetVideosWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.HomeEventNewsWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.HowToWsControl;
import com.sollatra.FFTriathlon.controls.ws.main.ItinaryWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.MyContactsWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.NotifyWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.PicturesWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.StoreWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.TranslationsWSControl;
import com.sollatra.FFTriathlon.controls.ws.place.LoadOnCallDataTask;
import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.AdsImage;
import com.sollatra.FFTriathlon.objects.AdsItem;
import com.sollatra.FFTriathlon.objects.AlertSetting;
import com.sollatra.FFTriathlon.objects.Country;
import com.sollatra.FFTriathlon.objects.Coupon;
import com.sollatra.FFTriathlon.objects.Event;
import com.sollatra.FFTriathlon.objects.EventCategory;
import com.sollatra.FFTriathlon.objects.EventNews;
import com.sollatra.FFTriathlon.objects.GalleryCategory;
import com.sollatra.FFTriathlon.objects.IPair;
import com.sollatra.FFTriathlon.objects.Itinary;
import com.sollatra.FFTriathlon.objects.Language;
import com.sollatra.FFTriathlon.objects.MyContact;
import com.sollatra.FFTriathlon.objects.News;
import com.sollatra.FFTriathlon.objects.NotifyTheme;
import com.sollatra.FFTriathlon.objects.Picture;
import com.sollatra.FFTriathlon.objects.Place;
import com.sollatra.FFTriathlon.objects.StoreCategory;
import com.sollatra.FFTriathlon.objects.StoreItem;
import com.sollatra.FFTriathlon.objects.StoreSubCategory;
import com.sollatra.FFTriathlon.objects.SubTheme;
import com.sollatra.FFTriathlon.objects.Theme;
import com.sollatra.FFTriathlon.objects.ThemeCategory;
import com.sollatra.FFTriathlon.objects.Translation;
import com.sollatra.FFTriathlon.objects.Video;
import com.sollatra.FFTriathlon.objects.howto.HowTo;
import com.sollatra.FFTriathlon.objects.howto.HowToQuestion;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Background service that refreshes the local tables from the web services. It is both the web
 * service callback target and an ApiListener, so all responses come back to the shared fields
 * below.
 *
 * Service that refreshes local content from the web services when it receives a broadcast. Each
 * broadcast names one content type. The service starts that type's request unless one of that type
 * is already recorded. Network results come back through the two listener interfaces.
 *
 * Background service that builds the local table adapters and the web service controllers that
 * fill them. All controllers share one thread pool and report back to this service, which
 * implements both listener interfaces.
 *
 * Background service that tracks section updates by integer code: codes for running per-section
 * fetches are held in mUpdating and those of the update-all batch in mUpdateAll, and a connection
 * error drops the matching code.
 *
 * Service that rewrites local tables from web-service responses. Pending work is tracked in
 * mUpdating and mUpdateAll, and nested data is loaded by walking index cursors over each parent
 * list.
 *
 * Service that walks remote catalogue data one request at a time. Each loadNext method moves its
 * index forward and either sends the request for that position or, once the list is used up,
 * closes the section. When a section closes, its version is saved, its key is removed from
 * mUpdating, and during a full update the overall completion check runs.
 */
public class UpdateService extends Service implements
		WebServiceCommunicatorListener, ApiListener {

	/******************************** PROPERTIES **************************************/


	/**
	 * Starts true and is not reset by anything shown here.
	 *
	 * Starts true, so the batch counts as failed until something clears this flag.
	 *
	 * Starts true and is set false only when updateMain or updateAll begins.
	 * checkToFinishUpdateAll treats true as a failed run.
	 */
	private boolean isFail = true;

	private final static int MAXSIZE_OF_QUEUE = 1000;
	/**
	 * Read once when the class loads. Runtime.availableProcessors returns at least 1, and both
	 * pool sizes below are derived from this value.
	 */
	private final static int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();

	/**
	 * Action the receiver listens for. onStartCommand re-sends start intents under it, and
	 * updateAll and updateMain broadcast it back to this service. The receiver reads the extras
	 * "type", "version", "is_update_all" and "reload" from it. onCreate and the update methods use
	 * the same string as a literal, so a change has to be made in every place.
	 */
	public static final String ACTION_UPDATE = "com.sollatra.FFTriathlon.sevices.UpdateService";
	public static final String TAG = "UPDATE_SERVICE";
	/**
	 * Broadcast with no extras from the GET_TRANSLATION branch, right after the translations table
	 * has been rewritten and before updateMain sends its section broadcasts.
	 */
	public static final String ACTION_UPDATE_CONFIGS_TRANSLATION_COMPLETE = "com.sollatra.FFTriathlon.sevices.UpdateConfigsTranslationComplete";
	/**
	 * Sent twice by a config-only refresh: with the boolean extra "start" set to true when the
	 * receiver begins it, and with no extras at the end of updateMain. The second one goes out as
	 * soon as the section broadcasts are queued, so a listener cannot take it as proof that
	 * section data has arrived.
	 */
	public static final String ACTION_UPDATE_ALL_COMPLETED = "com.sollatra.FFTriathlon.sevices.UpdateService.UpdateAllCompleted";

	/**
	 * With 4 processors, CPU_COUNT + 1 gives 5 core threads and CPU_COUNT * 2 + 1 gives 9 at most.
	 * The maximum is always above the core size because CPU_COUNT is at least 1.
	 *
	 * Worked example: with a CPU_COUNT of 4 the pool keeps 5 core threads and may grow to 9.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	/**
	 * The queue built in onCreate holds 1000 tasks, so threads beyond the core size are added only
	 * once that queue is full. If all MAXIMUM_POOL_SIZE threads are busy and the queue is full,
	 * ThreadPoolExecutor's default policy rejects the task with RejectedExecutionException.
	 */
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

	// Queue
	/**
	 * Requests in progress, keyed by broadcast type, each with the version it was asked for. While
	 * a key is present, a later broadcast of that type is ignored (store types are the exception
	 * when "reload" is sent). The map keeps insertion order, so iteration follows the order the
	 * requests started.
	 *
	 * Insertion order is kept, so iteration follows the order in which section updates began.
	 * Removing a code that is absent does nothing.
	 *
	 * In-flight updates keyed by UpdateType, kept in insertion order, each holding the version to
	 * save when it finishes.
	 */
	private Map<Integer, UpdateBean> mUpdating = new LinkedHashMap<Integer, UpdateBean>();
	/**
	 * A set, so an id added twice is only held once. LinkedHashSet keeps ids in the order they
	 * were first added, like the LinkedHashMap above, so the queue is processed in arrival order.
	 *
	 * Used instead of mUpdating by types 4, 13, 14, 15 and 16. Only the type is stored here, not a
	 * version.
	 *
	 * Holds sections whose completion is tracked outside mUpdating. Key 13, the theme categories,
	 * is the only one handled here.
	 *
	 * Update types broadcast by the current updateAll run that have not finished yet.
	 */
	private Set<Integer> mUpdateAll = new LinkedHashSet<Integer>();

	/**
	 * Not set here. It has to be assigned before any work is handed to it.
	 *
	 * This may be null, in which case tasks run through AsyncTask.execute.
	 */
	private Executor mExecutor;

	// Update All
	private boolean isUpdateAll = false;


	/**
	 * Controller for the how-to data, created in createWebServiceController. One list response can
	 * lead to three follow-up requests for each item whose version differs from the stored one.
	 */
	private HowToWsControl mWsHowTo;
	/**
	 * Cleared on the calling thread whenever a how-to list arrives. Questions, responses and blocs
	 * are only ever appended to it, each by its own flag.
	 */
	private HowToTableAdapter mHowToTableAdapter;

	// Manager
	private GetVersionWSControl mWSGetVersion;
	/**
	 * First step of the config-only refresh. Its GET_CONFIG_LANGUAGE result replaces every stored
	 * config and then asks mWSTranslations for translations. A connection error for it drops the
	 * UPDATE_ALL key.
	 */
	private ConfigsWSControl mWSConfigs;
	private NotifyWSControl mWSGetNotify;
	/**
	 * Second step of the config-only refresh. Its GET_TRANSLATION result is saved on the calling
	 * thread and then calls updateMain.
	 */
	private TranslationsWSControl mWSTranslations;

	private AdsTableAdapter mTAAds;
	private AdsSubThemesTableAdapter mTAAdsSubTheme;
	private AdsThemeTableAdapter mTAAdsTheme;
	private AlertsTableAdapter mTAAlert;
	/**
	 * Source of every flag, store id and article id this service reads. GET_CONFIG_LANGUAGE clears
	 * and refills it, so the values cached in fields stay stale until reloadIsShowParam and
	 * reloadSomeParam run again. updateMain, updateAll and RELOAD all run them.
	 */
	private ConfigsDataHelper mTAConfigs;
	private EventsTableAdapter mTAEvents;
	private EventsHomeTableAdapter mTAEventsHome;
	/**
	 * Receives the GET_EVENT_NEWS_HOME results. Each row is stored with its list position as its
	 * order.
	 */
	private EventsNewsTableAdapter mTASliderHome;
	private EventCategoryTableAdapter mTAEventCategories;
	private LanguagesTableAdapter mTALanguage;
	/**
	 * Shared by two sections. The home-news path passes true to clearNews and addNew, while the
	 * news path passes false. Keep each path's clear and add calls on the same flag when changing
	 * either one.
	 */
	private NewsTableAdapter mTANewsHome;
	private NotifyThemesTableAdapter mTANotify;
	private ThemeCategoriesTableAdapter mTAThemeCategories;
	private ThemesTableAdapter mTAThemes;
	private MyContactsTableAdapter mTAMyContacts;
	private MyContacts2TableAdapter mTAMyContacts2;
	private MyContacts3TableAdapter mTAMyContacts3;
	private MyContacts4TableAdapter mTAMyContacts4;
	private MyContacts5TableAdapter mTAMyContacts5;

	private CouponsTableAdapter mTACoupons;
	private VideosTableAdapter mTAMyVideos;
	private TranslationsDataHelper mTAtranslations;
	private PicturesTableAdapter mTAPictures;
	private AdsImageTableAdapter mTAImageAds;
	private PlaceEventsTableAdapter mTAPlaceEvent;
	private PlacesTableAdapter mTAMyPlaces;
	private GalleryCategoriesTableAdapter mTAGalleryCategories;
	/**
	 * Category, sub-category and item tables are shared by all ten store slots. Every clear call
	 * on them passes a store id, or a store id with a parent id, so one slot's refresh is limited
	 * by those arguments.
	 */
	private StoreCategoriesTableAdapter mTACategories;
	private StoreSubCategoriesTableAdapter mTASubCategories;
	private StoreItemsTableAdapter mTAItems;
	private StoreCountriesTableAdapter mTAStoreCountries;

	// WebServices
	private GetEventsHomeWSControl mWSGetEventsHome;
	/**
	 * Used in two roles. It requests events for each event category (GET_EVENT_LANGUAGE), and its
	 * parseEvents also parses the place-event response (GET_EVENT) that mWSGetPlaceEvent
	 * requested.
	 */
	private GetEventsLanguageWSControl mWSGetEvents;
	private GetEventCategoriesWSControl mWSGetEventCategories;
	private HomeEventNewsWSControl mWSGetEventsNewsHome;
	private GetNewsWSControl mWSGetNewsHome;
	/**
	 * A second ItinaryWSControl, kept apart from mWSGetItinary. It sends the per-itinerary place
	 * requests of loadNextItinary, whose responses carry GET_ITINARY_PLACES.
	 */
	private ItinaryWSControl mWSGetItinaryPlaces;
	private GetLanguageDeviceWSControl mWSGetLanguage;
	private GetThemeCategoriesWSControl mWSGetThemeCates;
	private GetThemesWSControl mWSGetThemes;
	/**
	 * Another GetNewsWSControl next to mWSGetNewsHome. onConnectionDone routes news results by
	 * flag, GET_NEWS versus GET_NEWS_HOME, and parses each one with the instance for that flag.
	 */
	private GetNewsWSControl mWSGetNews;
	private ItinaryWSControl mWSGetItinary;
	/**
	 * The five contact fields share one control type, but each has its own table adapter type,
	 * mTAMyContacts to mTAMyContacts5.
	 *
	 * Contact controls 1 to 5 answer broadcast types 8, 18, 19, 28 and 29 in that order.
	 */
	private MyContactsWSControl mWSGetContacts;
	private MyContactsWSControl mWSGetContacts2;
	private MyContactsWSControl mWSGetContacts3;
	private MyContactsWSControl mWSGetContacts4;
	private MyContactsWSControl mWSGetContacts5;

	/**
	 * Drives the ads walk: themes, then sub-themes for each theme, ads for each sub-theme and
	 * images for each ad. Each response moves one of the three cursors declared further down.
	 */
	private AnnonceoWSControl mWSGetAds;
	private GetAlertDeviceWSControl mWsGetAlertDevice;
	/**
	 * Null until the first UPDATE_ONCALL broadcast. A new task is built for each on-call refresh,
	 * and it reports through the ApiListener methods, not through onConnectionDone.
	 */
	private LoadOnCallDataTask mWsGetOnCall;

	private GetCouponsWSControl mWSGetCoupons;
	private GetVideosWSControl mWSGetVideos;
	/**
	 * One control per store slot plus mCartWSControl. Each slot control carries its slot's store
	 * id, and onConnectionDone and onConnectionError compare getStoreId() with mStore1ID to
	 * mStore10ID to find the slot a response belongs to. The cart control is never given a store
	 * id here; it only requests countries.
	 */
	private StoreWSControl mWSStore1, mWSStore2, mWSStore3, mWSStore4, mWSStore5, mWSStore6, mWSStore7, mWSStore8, mWSStore9, mWSStore10,
			mCartWSControl;

	/**
	 * Serves both picture modes: gallery categories with items for each category, or one flat
	 * picture list. The PlaceIsGalleryTheme config chooses between them.
	 */
	private PicturesWSControl mWSGetPictures;

	/**
	 * Second half of the places section. It is called from the GET_PLACE onPostExecute, and its
	 * GET_EVENT result is what finally saves the place version.
	 */
	private GetPlaceEventsWSControl mWSGetPlaceEvent;
	/**
	 * Starts the places section. Its result rewrites the places table and then triggers
	 * mWSGetPlaceEvent.
	 */
	private GetPlaceWSControl mWSGetPlaces;

	// Store categories and sub categories
	private List<StoreCategory> mStoreCategories1, mStoreCategories2, mStoreCategories3, mStoreCategories4, mStoreCategories5,
			mStoreCategories6, mStoreCategories7, mStoreCategories8, mStoreCategories9, mStoreCategories10;
	/**
	 * Category lists are replaced by each slot's GET_STORE_CATEGORY result. Sub-category lists are
	 * replaced for each category in turn, so they hold only the sub-categories of the category the
	 * walk is on. Item responses read their parent id from these lists at the current sub-category
	 * cursor.
	 */
	private List<StoreSubCategory> mStoreSubCategories1, mStoreSubCategories2, mStoreSubCategories3, mStoreSubCategories4, mStoreSubCategories5,
			mStoreSubCategories6, mStoreSubCategories7, mStoreSubCategories8, mStoreSubCategories9, mStoreSubCategories10;

	/**
	 * Every category and sub-category loading index starts at -1, below any valid list position.
	 *
	 * Every index starts at -1 so that the first increment reaches position 0.
	 *
	 * Set to -1 so the first loadNext call moves to index 0.
	 */
	private int mLoadingCategory1 = -1;
	/**
	 * Each slot's sub-category cursor is reset to -1 by the GET_STORE_SUB_CATEGORY onPostExecute
	 * before its walk restarts. The value set here only matters until the first response.
	 */
	private int mLoadingSubCategory1 = -1;
	private int mLoadingCategory2 = -1;
	private int mLoadingSubCategory2 = -1;
	private int mLoadingCategory3 = -1;
	private int mLoadingSubCategory3 = -1;
	private int mLoadingCategory4 = -1;
	private int mLoadingSubCategory4 = -1;
	private int mLoadingCategory5 = -1;
	private int mLoadingSubCategory5 = -1;
	private int mLoadingCategory6 = -1;
	private int mLoadingSubCategory6 = -1;
	private int mLoadingCategory7 = -1;
	private int mLoadingSubCategory7 = -1;
	private int mLoadingCategory8 = -1;
	private int mLoadingSubCategory8 = -1;
	private int mLoadingCategory9 = -1;
	private int mLoadingSubCategory9 = -1;
	private int mLoadingCategory10 = -1;
	private int mLoadingSubCategory10 = -1;

	// Gallery, event and theme categories
	private ArrayList<GalleryCategory> mListGalleryCate;
	/**
	 * Cursor of the gallery category whose items were last requested. The GET_GALLERY_ITEMS
	 * background task reads mListGalleryCate at this position to tag the pictures.
	 */
	private int mLoadingGalleryCate = -1;
	/**
	 * Filled by the GET_EVENT_CATEGORY background task and read by loadNextEventCategory and the
	 * GET_EVENT_LANGUAGE task. It is null until the first category response.
	 */
	private List<EventCategory> mListEventCate;
	private int mLoadingEventCate = -1;
	/**
	 * Theme category list and cursor for the MyApps walk. A GET_THEME result is stored under the
	 * category at mLoadingThemeCate.
	 */
	private ArrayList<ThemeCategory> mListThemeCate;
	private int mLoadingThemeCate = -1;

	// Advertisements
	private List<SubTheme> mListThemeAds;
	/**
	 * Cursor over mListThemeAds. Sub-theme results use the theme at this position as their parent,
	 * so it must not move while a sub-theme request is out.
	 */
	private int mLoadingListThemeAds = -1;
	private List<SubTheme> mListSubThemeAds;
	private int mLoadingListSubThemeAds = -1;
	/**
	 * Ads of the current sub-theme and their cursor. GET_ADS_IMAGES stores images under the ad at
	 * mLoadingListAds.
	 */
	private List<AdsItem> mListAds;
	private int mLoadingListAds = -1;

	// Other
	private SessionManager mSessionManager;
	HashMap<String, Integer> mAllVersion;

	// Itinary info
	private int mLoadingItinary;
	/**
	 * Itinerary list from GET_ITINARY and its cursor. The cursor field above starts at 0, not -1,
	 * but the GET_ITINARY onPostExecute sets it to -1 before loadNextItinary first runs.
	 */
	private List<Itinary> mListItinary;

	/**
	 * Feature flags refreshed from configs by reloadIsShowParam. Most receiver cases start work
	 * only when the matching flag is true, and updateAll and updateMain use them to choose which
	 * section broadcasts to send.
	 */
	private boolean isShowEvent = false, //Events
			isShowAnnonceo = false, //Advertisements
			isShowNotify = false, //Notifications
			isShowMyContact = false, // Contact
			isShowMyContact2 = false, //Contact 2
			isShowMyContact3 = false, // Contact 3
			isShowMyContact4 = false,// Contact 4
			isShowMyContact5 = false,// Contact 5
			isShowMyCoupon = false, //Coupons
			isShowMyVideo = false, // Videos
			isShowStore1 = false, // Shop
			isShowStore2 = false, // Shop 2
			isShowStore3 = false, // Shop 3
			isShowStore4 = false, // Shop 4
			isShowStore5 = false, // Shop 5
			isShowStore6 = false, // Shop 6
			isShowStore7 = false, // Shop 7
			isShowStore8 = false, // Shop 8
			isShowStore9 = false, // Shop 9
			isShowStore10 = false, // Shop 10
			isShowCart = false, // Cart
			isShowPicture = false, // Pictures
			isShowItinary = false, // Itinary
			isShowOnCall = false, // Call
			isShowMyApps = false, // My Events
			isShowNews = false,
			isShowMyPlace=false;




	// Str Itinary
	private String mArticleID;
	/**
	 * mFunSpotId and mArticleID both come from the "articleid" config. mFunSpotId is null when the
	 * key is missing, and mArticleID falls back to "0", so most Long.parseLong calls, which use
	 * mArticleID, read a missing key as 0. The news and coupon cases test mFunSpotId for null
	 * before sending.
	 */
	private String mFunSpotId;
	/**
	 * These are ints and default to 0 until assigned, while the two ids above default to null.
	 *
	 * Store slot N goes with broadcast type 1, 2 or 3 for slots 1 to 3, and types 21 to 27 for
	 * slots 4 to 10. The ID, the flag and the control for a slot must stay on the same type.
	 *
	 * IDs of the ten store slots, compared with StoreWSControl.getStoreId() to route store
	 * results.
	 *
	 * Passed with every request for the matching store.
	 */
	private int mStore1ID, mStore2ID, mStore3ID, mStore4ID, mStore5ID, mStore6ID, mStore7ID, mStore8ID, mStore9ID, mStore10ID;

	/**
	 * Pairs a type with a version. It is a non-static inner class, so each instance keeps a
	 * reference to the service.
	 *
	 * Holds a request in mUpdating: its broadcast type and the version passed with the broadcast
	 * (0 when none was sent).
	 *
	 * Pairs an update type with the version to save once it finishes. A version of 0 or less means
	 * no version is saved.
	 */
	private class UpdateBean {
		int type;
		int version;

		public UpdateBean(int type, int version) {
			this.type = type;
			this.version = version;
		}

	}

	/******************************** METHODS **************************************/

    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Runs on the main thread, as a receiver registered without a handler does, so this
        // dispatch and the AsyncTask onPostExecute callbacks run on the same thread. Each type
        // either starts its section's first request and records the type, or does nothing when
        // that type is already pending or its feature flag is off.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "version" reads as 0. Completion code skips versions of 0 or less for
            // every section except alerts, so a broadcast without it refreshes data but leaves the
            // stored version as it was.
            int version = intent.getIntExtra("version", 0);
            // A broadcast with no "type" falls into RELOAD, which re-reads the flags and ids and
            // cancels all pending work.
            int type = intent.getIntExtra("type", UpdateType.RELOAD);
            // Overwritten by every broadcast, not only by full updates. updateAll's intents carry
            // true; updateMain's intents and any plain broadcast carry nothing, so they set it to
            // false. Later completions then skip every checkToFinishUpdateAll call that is guarded
            // by this flag.
            isUpdateAll = intent.getBooleanExtra("is_update_all", false);
            switch (type) {
                // Type 0 has two meanings: with is_update_all it starts the full refresh, and
                // without it the config-only chain. updateAll never sends type 0 itself, so it
                // cannot re-enter this case.
                case UpdateType.UPDATE_ALL:
                    // full update, or configs only
                    if (isUpdateAll) {
                        updateAll();
                    } else {
                        // Key 0 stops the config-only chain from overlapping itself. It is dropped
                        // by a config or translation connection error, or by
                        // checkToFinishUpdateAll, either when everything else has finished or when
                        // that method sees isFail.
                        if (!mUpdating.containsKey(UpdateType.UPDATE_ALL)) {
                            // The home items table is emptied here, before any response for the
                            // new configs arrives.
                            HomeItemTableAdapter adapter = new HomeItemTableAdapter(context);
                            adapter.clear();
                            // Announces the start through the "start" extra. updateMain sends the
                            // same action again without it when the chain reaches its end.
                            Intent _intent = new Intent("com.sollatra.FFTriathlon.sevices.UpdateService.UpdateAllCompleted");
                            _intent.putExtra("start", true);
                            sendBroadcast(_intent);
                            // The language is read with "fr" as fallback, and "fr" is also passed
                            // as the last argument; most requests below use the same pair.
                            mWSConfigs.getConfigs(mSessionManager.getAppCode(), mSessionManager.getLanguage("fr"), "fr");
                            // The version stored with the marker becomes the app version in
                            // checkToFinishUpdateAll if it is above 0. Example: a broadcast with
                            // version 12 leads to setAppVersion(12) once only this key is left and
                            // isFail is false.
                            mUpdating.put(UpdateType.UPDATE_ALL, new UpdateBean(UpdateType.UPDATE_ALL, version));
                        }
                    }
                    break;
                // A store slot runs when it is idle and enabled, or whenever the intent has a
                // "reload" extra, whatever the flag or pending state. A reload while the slot is
                // running replaces its mUpdating entry with the new version and starts the walk
                // again from the categories.
                case UpdateType.UPDATE_STORE1:
                    if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE1) && isShowStore1) || intent.hasExtra("reload")) {
                        // The item-file table is emptied through clear(), with no store argument,
                        // before any store slot starts.
                        StoreItemFileTableAdapter adapter1 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter1.clear();
                        // The control is given the current slot id again because RELOAD can change
                        // mStore1ID after the control was built, and responses are routed by the
                        // control's id.
                        mWSStore1.setStoreId(mStore1ID);
                        // First request of the store walk: categories, then sub-categories for
                        // each category, then items for each sub-category, one request at a time.
                        mWSStore1.getStoreCategory(mStore1ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(UpdateType.UPDATE_STORE1, new UpdateBean(UpdateType.UPDATE_STORE1, version));
                    }
                    break;
                // Slot 2 follows the same steps as slot 1 with mWSStore2, mStore2ID and type 2.
                case UpdateType.UPDATE_STORE2:
                    if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE2) && isShowStore2) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter2 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter2.clear();
                        mWSStore2.setStoreId(mStore2ID);
                        mWSStore2.getStoreCategory(mStore2ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(UpdateType.UPDATE_STORE2, new UpdateBean(UpdateType.UPDATE_STORE2, version));
                    }
                    break;
                // Slot 3 follows the same steps with mWSStore3, mStore3ID and type 3.
                case UpdateType.UPDATE_STORE3:
                    if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE3) && isShowStore3) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter3 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter3.clear();
                        mWSStore3.setStoreId(mStore3ID);
                        mWSStore3.getStoreCategory(mStore3ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(UpdateType.UPDATE_STORE3, new UpdateBean(UpdateType.UPDATE_STORE3, version));
                    }
                    break;
                // Home content is tracked in mUpdateAll, without a version, and has no feature
                // flag. The PlaceHomeTypeId config decides which of three controls is asked.
                case UpdateType.UPDATE_HOME:
                    // home content, chosen by the configured home type
                    if (!mUpdateAll.contains(UpdateType.UPDATE_HOME)) {
                        // A null or unrecognised value reaches the last branch and sends nothing.
                        String value = mTAConfigs.getConfig("PlaceHomeTypeId");
                        // This value sends no request and records nothing, so an updateAll run is
                        // not kept open waiting for home content.
                        if ("SP".equals(value)) {
                            // nothing to load for this home type
                        } else if ("NW".equals(value) || "N2".equals(value)) {
                            mWSGetNewsHome.getNewsHome(mArticleID, mSessionManager.getLanguage("fr"), 40);
                            mUpdateAll.add(UpdateType.UPDATE_HOME);
                        } else if ("SL".equals(value) || "S2".equals(value)) {
                            mWSGetEventsNewsHome.getEventNews(mArticleID, mSessionManager.getLanguage("fr"), "fr");
                            mUpdateAll.add(UpdateType.UPDATE_HOME);
                        } else if ("EV".equals(value) || "E2".equals(value)) {
                            // This branch and the event branch parse mArticleID as a long. Its
                            // fallback "0" means a missing config key reaches parseLong as "0"
                            // rather than null.
                            mWSGetEventsHome.getEvents(Long.parseLong(mArticleID), mSessionManager.getLanguage("fr"), 40);
                            mUpdateAll.add(UpdateType.UPDATE_HOME);
                        } else {
                            mUpdateAll.remove(UpdateType.UPDATE_HOME);
                        }
                    }
                    break;
                // Events take two stages: this request fetches the categories, and the events of
                // each category follow through loadNextEventCategory.
                case UpdateType.UPDATE_EVENT:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_EVENT) && isShowEvent) {
                        mWSGetEventCategories.getEventCategories(Long.parseLong(mArticleID), "fr", mSessionManager.getLanguage("fr"));
                        mUpdating.put(UpdateType.UPDATE_EVENT, new UpdateBean(UpdateType.UPDATE_EVENT, version));
                    }
                    break;
                // The five on-call tables are emptied here, before the task runs, so they stay
                // empty until the task has refilled them.
                case UpdateType.UPDATE_ONCALL:
                    // on-call data: clear local tables, then reload
                    if (!mUpdating.containsKey(UpdateType.UPDATE_ONCALL) && isShowOnCall) {
                        ContactTableAdapter.getInstance(context).clear();
                        ContactWeekTableAdapter.getInstance(context).clear();
                        CategoryTableAdapter.getInstance(context).clear();
                        CategoryContactTableAdapter.getInstance(context).clear();
                        PlaneTableAdapter.getInstance(context).clear();
                        // The list id comes from the "PlaceOnCallListId" config with "0" as
                        // fallback. The task reports to onConnectionSuccess or
                        // onConnectionError(BaseTask), not to onConnectionDone.
                        mWsGetOnCall = new LoadOnCallDataTask(UpdateService.this, UpdateService.this, ConfigsDataHelper.getInstance(UpdateService.this).getConfig("PlaceOnCallListId", "0"));
                        mWsGetOnCall.execute();
                        mUpdating.put(UpdateType.UPDATE_ONCALL, new UpdateBean(UpdateType.UPDATE_ONCALL, version));
                    }
                    break;
                case UpdateType.UPDATE_NEWS:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_NEWS) && isShowNews) {
                        // When the "articleid" config is missing, no request is sent, but the key
                        // below is still recorded. Later news broadcasts are then ignored until
                        // cancelAll or updateAll clears mUpdating.
                        if (mFunSpotId != null)
                            mWSGetNews.getNews(mFunSpotId, "fr", mSessionManager.getLanguage("fr"));
                        mUpdating.put(UpdateType.UPDATE_NEWS, new UpdateBean(UpdateType.UPDATE_NEWS, version));
                    }
                    break;
                case UpdateType.UPDATE_PICTURES:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_PICTURES) && isShowPicture) {
                        // The exact string "true" in PlaceIsGalleryTheme selects the category
                        // walk, keyed by mFunSpotId; anything else selects the flat list, keyed by
                        // mArticleID.
                        if ("true".equals(mTAConfigs.getConfig("PlaceIsGalleryTheme")))
                            mWSGetPictures.getCategories(mFunSpotId, "fr");
                        else
                            mWSGetPictures.getPictures(mArticleID, "fr");
                        mUpdating.put(UpdateType.UPDATE_PICTURES, new UpdateBean(UpdateType.UPDATE_PICTURES, version));
                    }
                    break;
                // Each contact slot calls its own method on its own control, getContacts to
                // getContacts5. The GET_MY_CONTACTS flag of the response picks the table the
                // result is written to.
                case UpdateType.UPDATE_MYCONTACTS:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS) && isShowMyContact) {
                        mWSGetContacts.getContacts(mFunSpotId, mSessionManager.getAppCode(), "fr");
                        mUpdating.put(UpdateType.UPDATE_MYCONTACTS, new UpdateBean(UpdateType.UPDATE_MYCONTACTS, version));
                    }
                    break;
                case UpdateType.UPDATE_MYCONTACTS2:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS2) && isShowMyContact2) {
                        mWSGetContacts2.getContacts2(mFunSpotId, mSessionManager.getAppCode(), "fr");
                        mUpdating.put(UpdateType.UPDATE_MYCONTACTS2, new UpdateBean(UpdateType.UPDATE_MYCONTACTS2, version));
                    }
                    break;
                case UpdateType.UPDATE_MYCONTACTS3:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS3) && isShowMyContact3) {
                        mWSGetContacts3.getContacts3(mFunSpotId, mSessionManager.getAppCode(), "fr");
                        mUpdating.put(UpdateType.UPDATE_MYCONTACTS3, new UpdateBean(UpdateType.UPDATE_MYCONTACTS3, version));
                    }
                    break;
                case UpdateType.UPDATE_MYCONTACTS4:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS4) && isShowMyContact4) {
                        mWSGetContacts4.getContacts4(mFunSpotId, mSessionManager.getAppCode(), "fr");
                        mUpdating.put(UpdateType.UPDATE_MYCONTACTS4, new UpdateBean(UpdateType.UPDATE_MYCONTACTS4, version));
                    }
                    break;
                case UpdateType.UPDATE_MYCONTACTS5:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS5) && isShowMyContact5) {
                        mWSGetContacts5.getContacts5(mFunSpotId, mSessionManager.getAppCode(), "fr");
                        mUpdating.put(UpdateType.UPDATE_MYCONTACTS5, new UpdateBean(UpdateType.UPDATE_MYCONTACTS5, version));
                    }
                    break;
                // Videos are a single request keyed by mFunSpotId. The GET_VIDEO result saves the
                // video version.
                case UpdateType.UPDATE_MYVIDEOS:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_MYVIDEOS) && isShowMyVideo) {
                        mWSGetVideos.getVideos(mFunSpotId, "fr");
                        mUpdating.put(UpdateType.UPDATE_MYVIDEOS, new UpdateBean(UpdateType.UPDATE_MYVIDEOS, version));
                    }
                    break;
                // Places are requested by app code. The key stays pending through both the place
                // list and the follow-up place-event request.
                case UpdateType.UPDATE_MYPLACES:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_MYPLACES) && isShowMyPlace) {
                        mWSGetPlaces.getPlace(mSessionManager.getAppCode(), mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(UpdateType.UPDATE_MYPLACES, new UpdateBean(UpdateType.UPDATE_MYPLACES, version));
                    }
                    break;
                case UpdateType.UPDATE_MYCOUPONS:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_MYCOUPONS) && isShowMyCoupon) {
                        // The check is on mFunSpotId while the request uses mArticleID. Both come
                        // from the "articleid" config, so the check stands for that key being
                        // present.
                        if (mFunSpotId != null)
                            mWSGetCoupons.getCoupons(Long.parseLong(mArticleID), "fr");
                        mUpdating.put(UpdateType.UPDATE_MYCOUPONS, new UpdateBean(UpdateType.UPDATE_MYCOUPONS, version));
                    }
                    break;
                // Ads start with the theme list. The section finishes only when loadNextThemeAds
                // runs out of themes.
                case UpdateType.UPDATE_ANNONCEO:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_ANNONCEO) && isShowAnnonceo) {
                        mWSGetAds.getThemeList("YOUR_APP_ID", mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(UpdateType.UPDATE_ANNONCEO, new UpdateBean(UpdateType.UPDATE_ANNONCEO, version));
                    }
                    break;
                // Notifications, like home, cart, settings and MyApps, are tracked in mUpdateAll
                // and carry no version.
                case UpdateType.UPDATE_NOTIFY:
                    if (!mUpdateAll.contains(UpdateType.UPDATE_NOTIFY) && isShowNotify) {
                        mWSGetNotify.getThemeList(mArticleID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdateAll.add(UpdateType.UPDATE_NOTIFY);
                    }
                    break;
                case UpdateType.UPDATE_MYAPPS:
                    if (!mUpdateAll.contains(UpdateType.UPDATE_MYAPPS) && isShowMyApps) {
                        // The exact string "true" in PlaceAppIsChooseTheme selects the
                        // theme-category walk; otherwise one flat theme list is requested.
                        // reloadIsShowParam sets isShowMyApps to false, so this case sends nothing
                        // while that assignment stays as it is.
                        String value = mTAConfigs.getConfig("PlaceAppIsChooseTheme");
                        if ("true".equals(value))
                            mWSGetThemeCates.getThemeCategories("YOUR_APP_ID", mSessionManager.getLanguage("fr"), "fr");
                        else
                            mWSGetThemes.getThemes(mSessionManager.getAppCode(), "YOUR_APP_ID", "fr");
                        mUpdateAll.add(UpdateType.UPDATE_MYAPPS);
                    }
                    break;
                case UpdateType.UPDATE_CART:
                    if (!mUpdateAll.contains(UpdateType.UPDATE_CART) && isShowCart) {
                        // The store id comes from getStoreId: the first slot whose configured type
                        // qualifies, or 0 when none does.
                        mCartWSControl.getCountries("YOUR_APP_ID", getStoreId(), mSessionManager.getLanguage("fr"), "fr");
                        mUpdateAll.add(UpdateType.UPDATE_CART);
                    }
                    break;
                // Settings have no feature flag; they run whenever they are not already pending.
                case UpdateType.UPDATE_SETTINGS:
                    if (!mUpdateAll.contains(UpdateType.UPDATE_SETTINGS)) {
                        mWSGetLanguage.getLanguage(mSessionManager.getAppCode(), "fr");
                        mUpdateAll.add(UpdateType.UPDATE_SETTINGS);
                    }
                    break;
                case UpdateType.UPDATE_ALERT:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_ALERT)) {
                        String deviceId = mSessionManager.getDeviceID();
                        // Without a non-empty device id no request is sent, but the key below is
                        // still recorded. The alert type then stays pending until cancelAll or
                        // updateAll clears mUpdating.
                        if (deviceId != null && deviceId.length() > 0) {
                            mWsGetAlertDevice.getAlertDevice(mSessionManager.getAppCode(), deviceId, "fr", mSessionManager.getLanguage("fr"));
                        }
                        mUpdating.put(UpdateType.UPDATE_ALERT, new UpdateBean(UpdateType.UPDATE_ALERT, version));
                    }
                    break;
                case UpdateType.UPDATE_ITINARY:
                    if (!mUpdating.containsKey(UpdateType.UPDATE_ITINARY) && isShowItinary) {
                        // This request uses the getLanguage overload without a fallback, unlike
                        // the form with "fr" used elsewhere.
                        mWSGetItinary.getItinaryList(mSessionManager.getAppCode(), mSessionManager.getLanguage());
                        mUpdating.put(UpdateType.UPDATE_ITINARY, new UpdateBean(UpdateType.UPDATE_ITINARY, version));
                    }
                    break;
                // Slots 4 to 10 repeat the slot 1 steps under types 21 to 27, each with its own
                // control and id.
                case UpdateType.UPDATE_STORE4:
                    if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE4) && isShowStore4) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter4 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter4.clear();
                        mWSStore4.setStoreId(mStore4ID);
                        mWSStore4.getStoreCategory(mStore4ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(UpdateType.UPDATE_STORE4, new UpdateBean(UpdateType.UPDATE_STORE4, version));
                    }
                    break;
                case UpdateType.UPDATE_STORE5:
                    if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE5) && isShowStore5) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter5 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter5.clear();
                        mWSStore5.setStoreId(mStore5ID);
                        mWSStore5.getStoreCategory(mStore5ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(UpdateType.UPDATE_STORE5, new UpdateBean(UpdateType.UPDATE_STORE5, version));
                    }
                    break;
                case UpdateType.UPDATE_STORE6:
                    if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE6) && isShowStore6) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter6 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter6.clear();
                        mWSStore6.setStoreId(mStore6ID);
                        mWSStore6.getStoreCategory(mStore6ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(UpdateType.UPDATE_STORE6, new UpdateBean(UpdateType.UPDATE_STORE6, version));
                    }
                    break;
                case UpdateType.UPDATE_STORE7:
                    if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE7) && isShowStore7) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter7 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter7.clear();
                        mWSStore7.setStoreId(mStore7ID);
                        mWSStore7.getStoreCategory(mStore7ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(UpdateType.UPDATE_STORE7, new UpdateBean(UpdateType.UPDATE_STORE7, version));
                    }
                    break;
                case UpdateType.UPDATE_STORE8:
                    if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE8) && isShowStore8) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter8 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter8.clear();
                        mWSStore8.setStoreId(mStore8ID);
                        mWSStore8.getStoreCategory(mStore8ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(UpdateType.UPDATE_STORE8, new UpdateBean(UpdateType.UPDATE_STORE8, version));
                    }
                    break;
                case UpdateType.UPDATE_STORE9:
                    if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE9) && isShowStore9) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter9 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter9.clear();
                        mWSStore9.setStoreId(mStore9ID);
                        mWSStore9.getStoreCategory(mStore9ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(UpdateType.UPDATE_STORE9, new UpdateBean(UpdateType.UPDATE_STORE9, version));
                    }
                    break;
                case UpdateType.UPDATE_STORE10:
                    if ((!mUpdating.containsKey(UpdateType.UPDATE_STORE10) && isShowStore10) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter10 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter10.clear();
                        mWSStore10.setStoreId(mStore10ID);
                        mWSStore10.getStoreCategory(mStore10ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(UpdateType.UPDATE_STORE10, new UpdateBean(UpdateType.UPDATE_STORE10, version));
                    }
                    break;
                // Order matters: flags and ids are re-read from configs before cancelAll empties
                // mUpdating. mUpdateAll is not cleared here, and the store controls keep their old
                // ids until their slot is next started.
                case UpdateType.RELOAD:
                    // reload theme settings and cancel pending work
                    reloadIsShowParam();
                    reloadSomeParam();
                    cancelAll();
                    break;
                // Cancels controls but, unlike RELOAD, leaves mUpdating and mUpdateAll as they
                // are. The cancelled sections stay marked pending until a later RELOAD or
                // updateAll clears them.
                case UpdateType.CANCEL:
                    // cancel every running request
                    if (mWSStore1 != null)
                        mWSStore1.cancel();
                    if (mWSStore2 != null)
                        mWSStore2.cancel();
                    if (mWSStore3 != null)
                        mWSStore3.cancel();
                    if (mWSStore4 != null)
                        mWSStore4.cancel();
                    if (mWSStore5 != null)
                        mWSStore5.cancel();
                    if (mWSStore6 != null)
                        mWSStore6.cancel();
                    if (mWSStore7 != null)
                        mWSStore7.cancel();
                    if (mWSStore8 != null)
                        mWSStore8.cancel();
                    if (mWSStore9 != null)
                        mWSStore9.cancel();
                    if (mWSStore10 != null)
                        mWSStore10.cancel();
                    if (mWSConfigs != null)
                        mWSConfigs.cancel();
                    if (mWSTranslations != null)
                        mWSTranslations.cancel();
                    if (mWSGetNews != null)
                        mWSGetNews.cancel();
                    if (mWSGetNewsHome != null)
                        mWSGetNewsHome.cancel();
                    if (mWSGetEventsNewsHome != null)
                        mWSGetEventsNewsHome.cancel();
                    if (mWSGetEventsHome != null)
                        mWSGetEventsHome.cancel();
                    if (mWSGetEventCategories != null)
                        mWSGetEventCategories.cancel();
                    if (mWSGetEvents != null)
                        mWSGetEvents.cancel();
                    if (mWSGetPictures != null)
                        mWSGetPictures.cancel();
                    if (mWSGetContacts != null)
                        mWSGetContacts.cancel();
                    if (mWSGetContacts2 != null)
                        mWSGetContacts2.cancel();
                    if (mWSGetContacts3 != null)
                        mWSGetContacts3.cancel();
                    if (mWSGetVideos != null)
                        mWSGetVideos.cancel();
                    if (mWSGetPlaces != null)
                        mWSGetPlaces.cancel();
                    if (mWSGetCoupons != null)
                        mWSGetCoupons.cancel();
                    if (mWSGetThemeCates != null)
                        mWSGetThemeCates.cancel();
                    if (mWSGetThemes != null)
                        mWSGetThemes.cancel();
                    if (mWSGetNotify != null)
                        mWSGetNotify.cancel();
                    if (mWSGetAds != null)
                        mWSGetAds.cancel();
                    if (mWsGetAlertDevice != null)
                        mWsGetAlertDevice.cancel();
                    if (mWSGetLanguage != null)
                        mWSGetLanguage.cancel();
                    if (mWSGetPlaceEvent != null)
                        mWSGetPlaceEvent.cancel();
                    if (mWSGetVersion != null)
                        mWSGetVersion.cancel();
                    if (mCartWSControl != null)
                        mCartWSControl.cancel();
                    if (mWSGetItinary != null)
                        mWSGetItinary.cancel();
                    if (mWSGetItinaryPlaces != null)
                        mWSGetItinaryPlaces.cancel();
                    // mWsGetOnCall stays null until the first on-call refresh has created it,
                    // hence the check.
                    if (mWsGetOnCall != null) {
                        mWsGetOnCall.cancel(true);
                    }
                    break;
                // How-to has no flag and no pending key, so every broadcast sends a new list
                // request. Its results are not counted by checkToFinishUpdateAll.
                case UpdateType.UPDATE_HOW_TO:
                    if (mWsHowTo != null) {
                        mWsHowTo.getHowToList(mSessionManager.getAppCode());
                    }
                    break;
            }
        }
    };

    /**
     * Setup order matters. The executor must exist before createWebServiceController hands it to
     * every control, mTAConfigs must exist before the two reload methods read it, and
     * reloadSomeParam must run before the controls take their store ids. The receiver is
     * registered first, but onReceive runs on the main thread, so it cannot run before onCreate
     * returns.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Threads above the core size are dropped after 30 * 60 = 1800 idle seconds. The queue
        // bound of 1000 is the same figure as MAXSIZE_OF_QUEUE.
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 30 * 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1000));
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
        // from this app reach it. Older releases use the form without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, new IntentFilter(
                    "com.sollatra.FFTriathlon.sevices.UpdateService"), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, new IntentFilter(
                    "com.sollatra.FFTriathlon.sevices.UpdateService"));
        createTableAdapter();
        reloadIsShowParam();
        reloadSomeParam();
        createWebServiceController();
    }

    /**
     * Reads the store ids and article id from the stored configs.
     */
    private void reloadSomeParam() {
        // Integer.parseInt throws NumberFormatException for a non-numeric config, and a missing
        // key becomes 0. Slots with equal ids, such as two missing keys that both give 0, cannot
        // be told apart by the routing chains, which take the first slot whose id matches.
        mStore1ID = Integer.parseInt(mTAConfigs.getConfig("StoreId1", "0"));
        mStore2ID = Integer.parseInt(mTAConfigs.getConfig("StoreId2", "0"));
        mStore3ID = Integer.parseInt(mTAConfigs.getConfig("StoreId3", "0"));
        mStore4ID = Integer.parseInt(mTAConfigs.getConfig("StoreId4", "0"));
        mStore5ID = Integer.parseInt(mTAConfigs.getConfig("StoreId5", "0"));
        mStore6ID = Integer.parseInt(mTAConfigs.getConfig("StoreId6", "0"));
        mStore7ID = Integer.parseInt(mTAConfigs.getConfig("StoreId7", "0"));
        mStore8ID = Integer.parseInt(mTAConfigs.getConfig("StoreId8", "0"));
        mStore9ID = Integer.parseInt(mTAConfigs.getConfig("StoreId9", "0"));
        mStore10ID = Integer.parseInt(mTAConfigs.getConfig("StoreId10", "0"));
        mFunSpotId = mTAConfigs.getConfig("articleid");

        mArticleID = mTAConfigs.getConfig("articleid", "0");
    }

    /**
     * Creates the session manager, data helpers and table adapters.
     */
    private void createTableAdapter() {
        // The session manager and the config helper come first because reloadIsShowParam and
        // reloadSomeParam, which onCreate runs next, read from mTAConfigs.
        mSessionManager = new SessionManager(this);
        mTAConfigs = ConfigsDataHelper.getInstance(this);
        mTAtranslations = TranslationsDataHelper.getInstance(this);
        mTACategories = new StoreCategoriesTableAdapter(this);
        mTASubCategories = new StoreSubCategoriesTableAdapter(this);
        mTAItems = new StoreItemsTableAdapter(this);
        mTANewsHome = new NewsTableAdapter(this);
        mTASliderHome = new EventsNewsTableAdapter(this);
        mTAEventsHome = new EventsHomeTableAdapter(this);
        mTAEventCategories = new EventCategoryTableAdapter(this);
        mTAGalleryCategories = new GalleryCategoriesTableAdapter(this);

        mTAMyContacts = new MyContactsTableAdapter(this);
        mTAMyContacts2 = new MyContacts2TableAdapter(this);
        mTAMyContacts3 = new MyContacts3TableAdapter(this);
        mTAMyContacts4 = new MyContacts4TableAdapter(this);
        mTAMyContacts5 = new MyContacts5TableAdapter(this);
        mTAPictures = new PicturesTableAdapter(this);
        mTAMyVideos = new VideosTableAdapter(this);
        mTAMyPlaces = new PlacesTableAdapter(this);
        mTACoupons = new CouponsTableAdapter(this);

        mTAThemeCategories = new ThemeCategoriesTableAdapter(this);
        mTAThemes = new ThemesTableAdapter(this);
        mTAStoreCountries = new StoreCountriesTableAdapter(this);
        mTANotify = new NotifyThemesTableAdapter(this);

        mTAAdsSubTheme = new AdsSubThemesTableAdapter(this);
        mTAAdsTheme = new AdsThemeTableAdapter(this);
        mTAAds = new AdsTableAdapter(this);

        mTAAlert = new AlertsTableAdapter(this);
        mTALanguage = new LanguagesTableAdapter(this);

        mTAEvents = new EventsTableAdapter(this);
        mTAPlaceEvent = new PlaceEventsTableAdapter(this);

        mTAImageAds = new AdsImageTableAdapter(this);

        mHowToTableAdapter = new HowToTableAdapter(this);

    }

    /**
     * Creates all web service controllers used to retrieve data.
     */
    private void createWebServiceController() {

        // Every control reports to this service's WebServiceCommunicatorListener methods and
        // queues its work on the shared executor. Store controls get their slot id here, and the
        // receiver sets it again each time a slot starts.
        mWSStore1 = new StoreWSControl(this, this);
        mWSStore1.setStoreId(mStore1ID);
        mWSStore1.setExecutor(mExecutor);

        // The cart control has no store id. Its country response is parsed with mWSStore1 and
        // stored under getStoreId().
        mCartWSControl = new StoreWSControl(this, this);
        mCartWSControl.setExecutor(mExecutor);

        mWSStore2 = new StoreWSControl(this, this);
        mWSStore2.setStoreId(mStore2ID);
        mWSStore2.setExecutor(mExecutor);

        mWSStore3 = new StoreWSControl(this, this);
        mWSStore3.setStoreId(mStore3ID);
        mWSStore3.setExecutor(mExecutor);

        mWSStore4 = new StoreWSControl(this, this);
        mWSStore4.setStoreId(mStore4ID);
        mWSStore4.setExecutor(mExecutor);

        mWSStore5 = new StoreWSControl(this, this);
        mWSStore5.setStoreId(mStore5ID);
        mWSStore5.setExecutor(mExecutor);

        mWSStore6 = new StoreWSControl(this, this);
        mWSStore6.setStoreId(mStore6ID);
        mWSStore6.setExecutor(mExecutor);


        mWSStore7 = new StoreWSControl(this, this);
        mWSStore7.setStoreId(mStore7ID);
        mWSStore7.setExecutor(mExecutor);


        mWSStore8 = new StoreWSControl(this, this);
        mWSStore8.setStoreId(mStore8ID);
        mWSStore8.setExecutor(mExecutor);


        mWSStore9 = new StoreWSControl(this, this);
        mWSStore9.setStoreId(mStore9ID);
        mWSStore9.setExecutor(mExecutor);


        mWSStore10 = new StoreWSControl(this, this);
        mWSStore10.setStoreId(mStore10ID);
        mWSStore10.setExecutor(mExecutor);


        mWSConfigs = new ConfigsWSControl(this, this);
        mWSConfigs.setExecutor(mExecutor);

        mWSTranslations = new TranslationsWSControl(this, this);
        mWSTranslations.setExecutor(mExecutor);

        mWSGetNews = new GetNewsWSControl(this, this);
        mWSGetNews.setExecutor(mExecutor);

        mWSGetNewsHome = new GetNewsWSControl(this, this);
        mWSGetNewsHome.setExecutor(mExecutor);
        mWSGetEventsNewsHome = new HomeEventNewsWSControl(this, this);
        mWSGetEventsNewsHome.setExecutor(mExecutor);
        mWSGetEventsHome = new GetEventsHomeWSControl(this, this);
        mWSGetEventsHome.setExecutor(mExecutor);
        mWSGetEventCategories = new GetEventCategoriesWSControl(this, this);
        mWSGetEventCategories.setExecutor(mExecutor);
        mWSGetContacts = new MyContactsWSControl(this, this);
        mWSGetContacts.setExecutor(mExecutor);
        mWSGetContacts2 = new MyContactsWSControl(this, this);
        mWSGetContacts2.setExecutor(mExecutor);
        mWSGetContacts3 = new MyContactsWSControl(this, this);
        mWSGetContacts3.setExecutor(mExecutor);
        mWSGetContacts4 = new MyContactsWSControl(this, this);
        mWSGetContacts4.setExecutor(mExecutor);
        mWSGetContacts5 = new MyContactsWSControl(this, this);
        mWSGetContacts5.setExecutor(mExecutor);
        mWSGetPictures = new PicturesWSControl(this, this);
        mWSGetPictures.setExecutor(mExecutor);
        mWSGetVideos = new GetVideosWSControl(this, this);
        mWSGetVideos.setExecutor(mExecutor);
        mWSGetPlaces = new GetPlaceWSControl(this, this);
        mWSGetPlaces.setExecutor(mExecutor);
        mWSGetCoupons = new GetCouponsWSControl(this, this);
        mWSGetCoupons.setExecutor(mExecutor);
        mWSGetThemeCates = new GetThemeCategoriesWSControl(this, this);
        mWSGetThemeCates.setExecutor(mExecutor);
        mWSGetThemes = new GetThemesWSControl(this, this);
        mWSGetThemes.setExecutor(mExecutor);
        mWSGetNotify = new NotifyWSControl(this, this);
        mWSGetNotify.setExecutor(mExecutor);
        mWSGetAds = new AnnonceoWSControl(this, this);
        mWSGetAds.setExecutor(mExecutor);

        mWsGetAlertDevice = new GetAlertDeviceWSControl(this, this);
        mWsGetAlertDevice.setExecutor(mExecutor);

        mWSGetLanguage = new GetLanguageDeviceWSControl(this, this);
        mWSGetLanguage.setExecutor(mExecutor);

        mWSGetEvents = new GetEventsLanguageWSControl(this, this);
        mWSGetEvents.setExecutor(mExecutor);

        mWSGetPlaceEvent = new GetPlaceEventsWSControl(this, this);
        mWSGetPlaceEvent.setExecutor(mExecutor);

        mWSGetVersion = new GetVersionWSControl(this, this);
        mWSGetVersion.setExecutor(mExecutor);

        mWSGetItinary = new ItinaryWSControl(this, this);
        mWSGetItinary.setExecutor(mExecutor);


        // This control's executor is set a few statements later, after the how-to control; it only
        // has to be in place before this control sends its first request.
        mWSGetItinaryPlaces = new ItinaryWSControl(this, this);

        (mWsHowTo = new HowToWsControl(this, this)).setExecutor(mExecutor);

        mWSGetItinaryPlaces.setExecutor(mExecutor);

    }

    private void reloadIsShowParam() {

        // A flag is true only for the exact string "true". A missing key gives false, because the
        // comparison starts from the literal and equals returns false for null.
        isShowStore1 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag"));
        isShowStore2 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag2"));
        isShowStore3 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag3"));
        isShowStore4 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag4"));
        isShowStore5 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag5"));
        isShowStore6 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag6"));
        isShowStore7 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag7"));
        isShowStore8 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag8"));
        isShowStore9 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag9"));
        isShowStore10 = "true".equals(mTAConfigs.getConfig("PlaceIsShowMag10"));
        isShowEvent = "true".equals(mTAConfigs.getConfig("PlaceIsShowEvent"));
        isShowNews = "true".equals(mTAConfigs.getConfig("PlaceIsShowNews"));
        isShowPicture = "true".equals(mTAConfigs.getConfig("PlaceIsGallery"));
        isShowMyContact2= "true".equals(mTAConfigs.getConfig("PlaceIsMyContact2"));
        isShowMyContact3= "true".equals(mTAConfigs.getConfig("PlaceIsMyContact3"));
        isShowMyContact4= "true".equals(mTAConfigs.getConfig("PlaceIsMyContact4"));
        isShowMyContact5= "true".equals(mTAConfigs.getConfig("PlaceIsMyContact5"));
        isShowMyContact = "true".equals(mTAConfigs.getConfig("PlaceIsMyContact"));
        isShowMyVideo = "true".equals(mTAConfigs.getConfig("PlaceIsShowVideo"));
        isShowMyCoupon = "true".equals(mTAConfigs.getConfig("PlaceIsShowCoupon"));
        isShowMyPlace = "true".equals(mTAConfigs.getConfig("PlaceIsShowPlace"));
        isShowAnnonceo = "true".equals(mTAConfigs.getConfig("PlaceIsShowAnnonce"));
        // MyApps is switched off whatever the config says, so the receiver's UPDATE_MYAPPS case
        // and the MyApps entries in updateMain and updateAll send nothing.
        isShowMyApps = false;
        isShowCart = "true".equals(mTAConfigs.getConfig("PlaceIsMCom"));
        isShowNotify = "true".equals(mTAConfigs.getConfig("PlaceIsNotify"));
        isShowItinary = "true".equals(mTAConfigs.getConfig("PlaceIsItinary"));
        isShowOnCall = "true".equals(mTAConfigs.getConfig("PlaceIsOnCall"));
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first so that no new broadcast starts work during teardown.
        // shutdown lets queued tasks run but refuses new ones.
        unregisterReceiver(receiver);
        ((ThreadPoolExecutor) mExecutor).shutdown();
        // With the field null, a result that arrives after this point runs its task through
        // AsyncTask.execute instead of the closed pool.
        mExecutor = null;

        super.onDestroy();
    }

    @Override
    public void onConnectionError(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String strError) {
        // Each branch drops the failed section's key without saving a version. Only the branches
        // for sections held in mUpdateAll set isFail.
        Log.d("UPDATE_SERVICE", baseWSControl.toString() + " - " + webServiceFlag);
        switch (webServiceFlag) {
            case GET_STORE_CATEGORY:
            case GET_STORE_SUB_CATEGORY:
            case GET_STORE_ITEM:
                // All three store flags come from a StoreWSControl, so the cast holds. The first
                // slot whose id equals the control's id is dropped; which slot is actually pending
                // is not checked.
                StoreWSControl storeWSControl = (StoreWSControl) baseWSControl;
                int storeId = storeWSControl.getStoreId();

                if (storeId == mStore1ID) {
                    mUpdating.remove(UpdateType.UPDATE_STORE1);
                    Log.i("UPDATE_SERVICE", "Fail Update Store1");
                } else if (storeId == mStore2ID) {
                    mUpdating.remove(UpdateType.UPDATE_STORE2);
                    Log.i("UPDATE_SERVICE", "Fail Update Store2");
                } else if (storeId == mStore3ID) {
                    mUpdating.remove(UpdateType.UPDATE_STORE3);
                    Log.i("UPDATE_SERVICE", "Fail Update Store3");
                } else if (storeId == mStore4ID) {
                    mUpdating.remove(UpdateType.UPDATE_STORE4);
                    Log.i("UPDATE_SERVICE", "Fail Update Store4");
                } else if (storeId == mStore5ID) {
                    mUpdating.remove(UpdateType.UPDATE_STORE5);
                    Log.i("UPDATE_SERVICE", "Fail Update Store5");
                } else if (storeId == mStore6ID) {
                    mUpdating.remove(UpdateType.UPDATE_STORE6);
                    Log.i("UPDATE_SERVICE", "Fail Update Store6");
                } else if (storeId == mStore7ID) {
                    mUpdating.remove(UpdateType.UPDATE_STORE7);
                    Log.i("UPDATE_SERVICE", "Fail Update Store7");
                } else if (storeId == mStore8ID) {
                    mUpdating.remove(UpdateType.UPDATE_STORE8);
                    Log.i("UPDATE_SERVICE", "Fail Update Store8");
                } else if (storeId == mStore9ID) {
                    mUpdating.remove(UpdateType.UPDATE_STORE9);
                    Log.i("UPDATE_SERVICE", "Fail Update Store9");
                } else if (storeId == mStore10ID) {
                    mUpdating.remove(UpdateType.UPDATE_STORE10);
                    Log.i("UPDATE_SERVICE", "Fail Update Store10");
                }
                break;
            // A config or translation failure ends the config-only chain. Dropping key 0 lets the
            // next type-0 broadcast start it again.
            case GET_CONFIG_LANGUAGE:
            case GET_TRANSLATION:
                mUpdating.remove(UpdateType.UPDATE_ALL);
                Log.i("UPDATE_SERVICE", "Fail UpdateAll");
                break;
            case GET_NEWS_HOME:
            case GET_EVENT_NEWS_HOME:
            case GET_EVENT_HOME:
                mUpdateAll.remove(UpdateType.UPDATE_HOME);
                // Setting isFail makes the check below drop the UPDATE_ALL marker and clear
                // mUpdateAll, so the run ends without saving an app version. isFail stays true
                // until updateMain or updateAll resets it.
                isFail = true;
                checkToFinishUpdateAll();
                Log.i("UPDATE_SERVICE", "Fail Update Home");
                break;
            case GET_EVENT_CATEGORY:
            case GET_EVENT_LANGUAGE:
                mUpdating.remove(UpdateType.UPDATE_EVENT);
                Log.i("UPDATE_SERVICE", "Fail Update Event");
                break;
            case GET_NEWS:
                mUpdating.remove(UpdateType.UPDATE_NEWS);
                Log.i("UPDATE_SERVICE", "Fail Update New");
                break;
            case GET_GALLERY_CATS:
            case GET_GALLERY_ITEMS:
            case GET_PICTURE:
                mUpdating.remove(UpdateType.UPDATE_PICTURES);
                Log.i("UPDATE_SERVICE", "Fail Update Picture");
                break;
            case GET_MY_CONTACTS2:
                mUpdating.remove(UpdateType.UPDATE_MYCONTACTS2);
                break;
            case GET_MY_CONTACTS3:
                mUpdating.remove(UpdateType.UPDATE_MYCONTACTS3);
                break;
            case GET_MY_CONTACTS4:
                mUpdating.remove(UpdateType.UPDATE_MYCONTACTS4);
                break;
            case GET_MY_CONTACTS5:
                mUpdating.remove(UpdateType.UPDATE_MYCONTACTS5);
                break;
            case GET_MY_CONTACTS:
                mUpdating.remove(UpdateType.UPDATE_MYCONTACTS);
                break;
            case GET_VIDEO:
                mUpdating.remove(UpdateType.UPDATE_MYVIDEOS);
                Log.i("UPDATE_SERVICE", "Fail Update Videos");
                break;
            // GET_EVENT here is the place-event request that follows the place list, so its
            // failure ends the places section.
            case GET_PLACE:
            case GET_EVENT:
                mUpdating.remove(UpdateType.UPDATE_MYPLACES);
                Log.i("UPDATE_SERVICE", "Fail Update Place");
                break;
            case GET_COUPON:
                mUpdating.remove(UpdateType.UPDATE_MYCOUPONS);
                Log.i("UPDATE_SERVICE", "Fail Update Coupon");
                break;
            // All three theme flags belong to MyApps: the category list, the themes of each
            // category and the flat list.
            case GET_THEME_CATEGORY:
            case GET_THEME:
            case GET_ALL_THEME:
                mUpdateAll.remove(UpdateType.UPDATE_MYAPPS);
                isFail = true;
                checkToFinishUpdateAll();
                Log.i("UPDATE_SERVICE", "Fail Update MyApps");
                break;
            case GET_COUNTRY:
                mUpdateAll.remove(UpdateType.UPDATE_CART);
                isFail = true;
                checkToFinishUpdateAll();
                Log.i("UPDATE_SERVICE", "Fail Update Cart");
                break;
            case GET_NOTIFY_THEMES:
                mUpdateAll.remove(UpdateType.UPDATE_NOTIFY);
                isFail = true;
                Log.i("UPDATE_SERVICE", "Fail Update Notify");
                checkToFinishUpdateAll();
                break;
            // Any failure inside the ads walk ends the whole section. The cursors are left where
            // they were and are reset by the next themes response.
            case GET_ADS_THEMS:
            case GET_ADS_SUBTHEMES:
            case GET_ADS_LIST:
            case GET_ADS_IMAGES:
                mUpdating.remove(UpdateType.UPDATE_ANNONCEO);
                Log.i("UPDATE_SERVICE", "Fail Update Annonceo");
                break;

            case GET_ALERT_SETTINGS:
                mUpdating.remove(UpdateType.UPDATE_ALERT);
                Log.i("UPDATE_SERVICE", "Fail Update Alert");
                break;
            case GET_LANGUAGE:
                mUpdateAll.remove(UpdateType.UPDATE_SETTINGS);
                isFail = true;
                Log.i("UPDATE_SERVICE", "Fail Update Setting");
                checkToFinishUpdateAll();
                break;
            case GET_ITINARY:
            case GET_ITINARY_PLACES:
                mUpdating.remove(UpdateType.UPDATE_ITINARY);
                Log.i("UPDATE_SERVICE", "Fail Update Place");
                break;
        }
        // Runs for every flag. For the mUpdateAll branches, which already called it, this is a
        // second call; with isFail set, it finds nothing left to drop.
        checkToFinishUpdateAll();
    }

	// Turns the result of each web-service call into local data, mostly through a background task.
	@Override
	@SuppressLint("NewApi")
	public void onConnectionDone(final BaseWSControl context, WebServiceCommunicator.WebServiceFlag theTag, String theResult) {
		// Stays null for flags handled on the calling thread, such as configs, translations and
		// the how-to details, and for store results whose slot is not pending. Only a task that
		// was built is executed at the end.
		AsyncTask<String, Void, Void> theTask = null;
		switch (theTag) {
		// Order matters: the configs are replaced first, then clearCacheMainData scans the new
		// values for cached image files, then the memory cache is emptied, and only then are
		// translations requested.
		case GET_CONFIG_LANGUAGE:
			ArrayList<IPair> theConfigs = mWSConfigs.parseConfigs(theResult);
			mTAConfigs.clear();
			mTAConfigs.saveAll(theConfigs);
			
			//Clear Datas cache
			clearCacheMainData();
			ImageLoader.getInstance().getMemoryCache().clear();
			
			// Translations are the next link in the chain. Their GET_TRANSLATION result calls
			// updateMain.
			mWSTranslations.getTranslation(mSessionManager.getLanguage("fr"), "fr");
			
			break;
			
		case GET_EVENT_NEWS_HOME:
			// Each home branch clears and refills its table in the background. onPostExecute runs
			// on the main thread, drops UPDATE_HOME from mUpdateAll and checks whether the full
			// run is done.
			theTask = new AsyncTask<String, Void, Void>() {

				@Override
				protected Void doInBackground(String... theResult) {
					List<EventNews> theList = mWSGetEventsNewsHome.parseEventNews(theResult[0]);
					
					// Rows are written with their list position as order, so the first item gets
					// 0.
					mTASliderHome.clear();
					
					for (int i = 0; i < theList.size(); i++) {
						mTASliderHome.addEvent(theList.get(i), i);
					}
					
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					mUpdateAll.remove(UpdateType.UPDATE_HOME);
					Log.i("UPDATE_SERVICE", "Finish Update Home");
					checkToFinishUpdateAll();
				}
				
			};
			
			break;
			
		case GET_NEWS_HOME:
			theTask = new AsyncTask<String, Void, Void>() {

				@Override
				protected Void doInBackground(String... theResult) {
					List<News> theList = mWSGetNewsHome.parseNews(theResult[0]);
					
					mTANewsHome.clearNews(true);
					
					for (int i = 0; i < theList.size(); i++) {
						mTANewsHome.addNew(theList.get(i), i, true);
					}
					
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					mUpdateAll.remove(UpdateType.UPDATE_HOME);
					Log.i("UPDATE_SERVICE", "Finish Update Home");
					checkToFinishUpdateAll();
				}
				
			};
			
			break;
			
			case GET_EVENT_HOME:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						// parseEvents receives true as its second argument here, while the
						// place-event path uses the one-argument form.
						List<Event> theList = mWSGetEventsHome.parseEvents(theResult[0], true);
						
						mTAEventsHome.clearEvents();
						
						for (int i = 0; i < theList.size(); i++) {
							mTAEventsHome.addEvent(theList.get(i), i);
						}
						
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						mUpdateAll.remove(UpdateType.UPDATE_HOME);
						Log.i("UPDATE_SERVICE", "Finish Update Home");
						checkToFinishUpdateAll();
					}
					
				};
				
				break;
				
		case GET_EVENT_CATEGORY:
			theTask = new AsyncTask<String, Void, Void>() {

				@Override
				protected Void doInBackground(String... theResult) {
					// The parsed list is kept in mListEventCate because each later
					// GET_EVENT_LANGUAGE result is matched to the category at mLoadingEventCate.
					mListEventCate = mWSGetEventCategories.parseEventCategories(theResult[0]);
					mTAEventCategories.clearEventCategories();
					
					for (int i = 0; i < mListEventCate.size(); i++) {
						mTAEventCategories.addEventCategory(mListEventCate.get(i), i);
					}
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					// Resetting to -1 makes loadNextEventCategory request position 0 first. With
					// an empty list it finishes the section at once.
					mLoadingEventCate = -1;
					
					loadNextEventCategory();
				}
				
			};
			
			break;
			
			case GET_EVENT_LANGUAGE:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						// The cursor still points at the category whose events were requested,
						// because loadNextEventCategory moves it only after this task's
						// onPostExecute.
						EventCategory theEvent = mListEventCate.get(mLoadingEventCate);

						//Parse Events
						List<Event> theEvents = mWSGetEvents.parseEvents(theResult[0]);

						// Only that category's events are cleared, so other categories keep their
						// rows until their own turn comes.
						mTAEvents.clearEvents(theEvent.getId());

						for(int i=0; i<theEvents.size();i++){

							mTAEvents.addEvent(theEvents.get(i), theEvent.getId(), i);
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						//Load next event category
						loadNextEventCategory();
					}

				};

				break;
				
			case GET_NEWS:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						List<News> theList = mWSGetNews.parseNews(theResult[0]);
						
						mTANewsHome.clearNews(false);
						
						for (int i= 0; i < theList.size(); i++) {
							mTANewsHome.addNew(theList.get(i), i, false);
						}
						
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						// The version is saved only after the table rewrite has finished, and only
						// when it is positive. An update cut short therefore leaves the old
						// version in the session. Entry 6 may already be gone from mUpdating.
						// Completion is checked only during a full update.
						if (mUpdating.containsKey(UpdateType.UPDATE_NEWS) && mUpdating.get(UpdateType.UPDATE_NEWS).version > 0)
							mSessionManager.setNewVersion(mUpdating.get(UpdateType.UPDATE_NEWS).version);
						
						mUpdating.remove(Integer.valueOf(UpdateType.UPDATE_NEWS));
						
						if (isUpdateAll)
							checkToFinishUpdateAll();
						
						Log.i("UPDATE_SERVICE", "Finish Update New");
					}
					
				};
				
				break;
				
			case GET_GALLERY_CATS:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						// The category list is kept for the item walk, and all gallery categories
						// are cleared before the new ones are added.
						mListGalleryCate = mWSGetPictures.parseCategories(theResult[0]);
						mTAGalleryCategories.clear();
						
						for (GalleryCategory theItem : mListGalleryCate) {
							mTAGalleryCategories.add(theItem);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						mLoadingGalleryCate = -1;
						loadNextGalleryItem();
					}
					
				};
				
				break;
				
			case GET_GALLERY_ITEMS:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						ArrayList<Picture> theItems = mWSGetPictures.parsePicturesGallery(theResult[0]);
						
						// mLoadingGalleryCate names the category whose items were requested;
						// loadNextGalleryItem moves it only after onPostExecute.
						GalleryCategory theCategory = mListGalleryCate.get(mLoadingGalleryCate);
						
						mTAPictures.clearPictures(theCategory.getId());
						
						for (Picture theItem : theItems) {
							// Each picture is tagged with its category and with mFunSpotId parsed
							// as a long, then stored.
							theItem.setCatId(theCategory.getId());
							theItem.setArticleID(Long.parseLong(mFunSpotId));
							
							mTAPictures.addPicture(theItem);
							
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						loadNextGalleryItem();
					}
					
				};
				
			break;
			
			case GET_PICTURE:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						// Flat mode: every picture is cleared through clearPictures() with no
						// argument, then the new list is added.
						ArrayList<Picture> theList = mWSGetPictures.parsePictures(theResult[0]);
						mTAPictures.clearPictures();
						
						for (Picture theItem : theList) {
							mTAPictures.addPicture(theItem);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						// Same finish as gallery mode in loadNextGalleryItem: the gallery version
						// is saved only while key 7 is still pending and above zero.
						if (mUpdating.containsKey(UpdateType.UPDATE_PICTURES) && mUpdating.get(UpdateType.UPDATE_PICTURES).version > 0)
							mSessionManager.setGalleryVersion(mUpdating.get(UpdateType.UPDATE_PICTURES).version);
						
						mUpdating.remove(Integer.valueOf(UpdateType.UPDATE_PICTURES));
						
						if (isUpdateAll)
							checkToFinishUpdateAll();
						
						Log.i("UPDATE_SERVICE", "Finish Update Picture");
					}
					
				};
				
				break;
				
				
				
			case GET_MY_CONTACTS2:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						
						// The contact slots clear their table before parsing, so the table is
						// already empty while the response is being parsed.
						mTAMyContacts2.clear();
						List<MyContact> theItems = mWSGetContacts2.parseContacts(theResult[0]);

						for (int i = 0; i < theItems.size(); i++) {
							mTAMyContacts2.add(theItems.get(i), i);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						Log.i("UPDATE_SERVICE", "Finish Update Contacts");
						if (mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS2) && mUpdating.get(UpdateType.UPDATE_MYCONTACTS2).version > 0)
							mSessionManager.setMyContact2Version(mUpdating.get(UpdateType.UPDATE_MYCONTACTS2).version);
						
						mUpdating.remove(Integer.valueOf(UpdateType.UPDATE_MYCONTACTS2));
							
						if (isUpdateAll)
							checkToFinishUpdateAll();
					}
					
				};
				
				break;
				
			case GET_MY_CONTACTS3:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						
						mTAMyContacts3.clear();
						List<MyContact> theItems = mWSGetContacts3.parseContacts(theResult[0]);

						for (int i = 0; i < theItems.size(); i++) {
							mTAMyContacts3.add(theItems.get(i), i);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						Log.i("UPDATE_SERVICE", "Finish Update Contacts");
						if (mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS3) && mUpdating.get(UpdateType.UPDATE_MYCONTACTS3).version > 0)
							mSessionManager.setMyContact3Version(mUpdating.get(UpdateType.UPDATE_MYCONTACTS3).version);
						
						mUpdating.remove(Integer.valueOf(UpdateType.UPDATE_MYCONTACTS3));
							
						if (isUpdateAll)
							checkToFinishUpdateAll();
					}
					
				};
				
				break;
				
			case GET_MY_CONTACTS4:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						
						mTAMyContacts4.clear();
						List<MyContact> theItems = mWSGetContacts4.parseContacts(theResult[0]);

						for (int i = 0; i < theItems.size(); i++) {
							mTAMyContacts4.add(theItems.get(i), i);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						Log.i("UPDATE_SERVICE", "Finish Update Contacts");
						if (mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS4) && mUpdating.get(UpdateType.UPDATE_MYCONTACTS4).version > 0)
							mSessionManager.setMyContact4Version(mUpdating.get(UpdateType.UPDATE_MYCONTACTS4).version);
						
						mUpdating.remove(Integer.valueOf(UpdateType.UPDATE_MYCONTACTS4));
						
						if (isUpdateAll)
							checkToFinishUpdateAll();
					}
					
				};
				
				break;
				
			case GET_MY_CONTACTS5:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						
						mTAMyContacts5.clear();
						List<MyContact> theItems = mWSGetContacts5.parseContacts(theResult[0]);

						for (int i = 0; i < theItems.size(); i++) {
							mTAMyContacts5.add(theItems.get(i), i);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						Log.i("UPDATE_SERVICE", "Finish Update Contacts");
						if (mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS5) && mUpdating.get(UpdateType.UPDATE_MYCONTACTS5).version > 0)
							mSessionManager.setMyContact5Version(mUpdating.get(UpdateType.UPDATE_MYCONTACTS5).version);
						
						mUpdating.remove(Integer.valueOf(UpdateType.UPDATE_MYCONTACTS5));
						
						if (isUpdateAll)
							checkToFinishUpdateAll();
					}
					
				};
				
				break;
			case GET_MY_CONTACTS:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						
						mTAMyContacts.clear();
						List<MyContact> theItems = mWSGetContacts.parseContacts(theResult[0]);

						for (int i = 0; i < theItems.size(); i++) {
							mTAMyContacts.add(theItems.get(i), i);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						Log.i("UPDATE_SERVICE", "Finish Update Contacts");
						if (mUpdating.containsKey(UpdateType.UPDATE_MYCONTACTS) && mUpdating.get(UpdateType.UPDATE_MYCONTACTS).version > 0)
							mSessionManager.setMyContactVersion(mUpdating.get(UpdateType.UPDATE_MYCONTACTS).version);
						
						mUpdating.remove(Integer.valueOf(UpdateType.UPDATE_MYCONTACTS));
							
						if (isUpdateAll)
							checkToFinishUpdateAll();
					}
					
				};
				
				break;
				
			case GET_VIDEO:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						ArrayList<Video> theItems = mWSGetVideos.parseVideos(theResult[0]);
						
						mTAMyVideos.clearVideos();
						
						for (int i = 0; i < theItems.size(); i++) {
							mTAMyVideos.addVideo(theItems.get(i), i);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						if (mUpdating.containsKey(UpdateType.UPDATE_MYVIDEOS) && mUpdating.get(UpdateType.UPDATE_MYVIDEOS).version > 0)
							mSessionManager.setVideoVersion(mUpdating.get(UpdateType.UPDATE_MYVIDEOS).version);
						
						mUpdating.remove(Integer.valueOf(UpdateType.UPDATE_MYVIDEOS));
						
						if (isUpdateAll)
							checkToFinishUpdateAll();
						
						Log.i("UPDATE_SERVICE", "Finish Update Videos");
					}
					
				};
				
				break;
			
			case GET_PLACE:
				theTask = new AsyncTask<String, Void, Void>() {
					@Override
					protected Void doInBackground(String... theResult) {
						// Places are parsed with the static GetPlaceWSControl.parsePlaces. The
						// places version is not saved here.
						ArrayList<Place> theItems = GetPlaceWSControl.parsePlaces(theResult[0]);

						mTAMyPlaces.clearPlace();
						
						for (int i = 0; i < theItems.size(); i++) {
							Place thePlace = theItems.get(i);
							
							mTAMyPlaces.addPlace(thePlace, i);
						}
						
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// The places section continues with place events for mArticleID. Key 10
						// stays in mUpdating until that GET_EVENT result has been stored.
						mWSGetPlaceEvent.getEvents(Long.parseLong(mArticleID),
								"fr");
					}
				};
				
				break;
			
			case GET_EVENT:
				theTask = new AsyncTask<String, Void, Void>() {
					@Override
					protected Void doInBackground(String... theResult) {
						// Place events are parsed with mWSGetEvents even though mWSGetPlaceEvent
						// sent the request.
						ArrayList<Event> theItems = mWSGetEvents.parseEvents(theResult[0]);
						
						mTAPlaceEvent.clearEvents();
						
						for (int i = 0; i < theItems.size(); i++) {
							mTAPlaceEvent.addEvent(theItems.get(i), i);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						
						if (mUpdating.containsKey(UpdateType.UPDATE_MYPLACES) && mUpdating.get(UpdateType.UPDATE_MYPLACES).version > 0)
							mSessionManager.setPlaceVersion(mUpdating.get(UpdateType.UPDATE_MYPLACES).version);
						
						mUpdating.remove(Integer.valueOf(UpdateType.UPDATE_MYPLACES));
						
						if (isUpdateAll)
							checkToFinishUpdateAll();
						
						Log.i("UPDATE_SERVICE", "Finish Update Place");
					}
				};
				
				break;
			
			case GET_COUPON:
				theTask = new AsyncTask<String, Void, Void>() {
					@Override
					protected Void doInBackground(String... theResult) {
						ArrayList<Coupon> theItems = mWSGetCoupons.parseCoupons(theResult[0]);
						
						// Coupons are cleared and added under mArticleID parsed as a long, each
						// with its list position as order.
						mTACoupons.clearCoupons(Long.parseLong(mArticleID));
						
						for (int i = 0; i < theItems.size(); i++) {
							Coupon theCoupon = theItems.get(i);
							
							mTACoupons.addCoupon(theCoupon, Long.parseLong(mArticleID), i);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						if (mUpdating.containsKey(UpdateType.UPDATE_MYCOUPONS) && mUpdating.get(UpdateType.UPDATE_MYCOUPONS).version > 0)
							mSessionManager.setCouponVersion(mUpdating.get(UpdateType.UPDATE_MYCOUPONS).version);
						
						mUpdating.remove(Integer.valueOf(UpdateType.UPDATE_MYCOUPONS));
						
						if (isUpdateAll)
							checkToFinishUpdateAll();
						
						Log.i("UPDATE_SERVICE", "Finish Update Coupon");
					}
				};
				
				break;
				
			case GET_THEME_CATEGORY:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						// Kept for the walk: each GET_THEME result is filed under the category at
						// mLoadingThemeCate.
						mListThemeCate = mWSGetThemeCates.parseThemeCategories(theResult[0]);
						mTAThemeCategories.clearThemeCategories();
						
						for (int i = 0; i < mListThemeCate.size(); i++) {
							mTAThemeCategories.addThemeCategory(mListThemeCate.get(i), i);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						mLoadingThemeCate = -1;
						
						loadNextThemeCategory();
					}
					
				};
				
				break;
				
			case GET_THEME:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						// The category is read at the cursor and its themes are cleared before the
						// null test below, so that test only guards the loop that adds themes.
						ThemeCategory theC = mListThemeCate.get(mLoadingThemeCate);
						mTAThemes.clearThemes(theC.getID());
						
						if (theC != null) {
							int i = 0;
							for (Theme theT : mWSGetThemes.parseTheme(theResult[0])) {
								theT.setThemeCategoryID(theC.getID());
								// Order counts only stored themes: a theme whose addTheme throws
								// is skipped without incrementing i. Example: themes A, B and C
								// with B failing are stored with orders 0 and 1.
								theT.setOrder(i);
								try {
									mTAThemes.addTheme(theT);
								} catch (Exception e) {
									continue;
								}
								
								i++;
							}
							
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						loadNextThemeCategory();
					}
					
				};
				
				break;
				
			case GET_NOTIFY_THEMES:
				theTask = new AsyncTask<String, Void, Void>() {
					
					@Override
					protected Void doInBackground(String... theResult) {
						
						List<NotifyTheme> theList = mWSGetNotify.parseTheme(theResult[0]);
						
						mTANotify.clear();
						for (NotifyTheme notifyTheme : theList) {
							mTANotify.addTheme(notifyTheme);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						
						mUpdateAll.remove(UpdateType.UPDATE_NOTIFY);
						Log.i("UPDATE_SERVICE", "Finish Update Notify");
						checkToFinishUpdateAll();
					}
					
				};
				
				break;
				
			case GET_COUNTRY:
				theTask = new AsyncTask<String, Void, Void>() {
					
					@Override
					protected Void doInBackground(String... theResult) {
						
						// Countries are parsed with mWSStore1 whichever store getStoreId picks.
						List<Country> theList = mWSStore1.parseStoreCountries(theResult[0]);
						
						// getStoreId re-reads the store configs on every call: once for the clear
						// and once for each country row.
						mTAStoreCountries.clearStoreCountries(getStoreId());
						for (int i = 0; i < theList.size(); i++) {
							mTAStoreCountries.addCountry(theList.get(i), getStoreId(), i);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						
						mUpdateAll.remove(UpdateType.UPDATE_CART);
						Log.i("UPDATE_SERVICE", "Finish Update Cart");
						checkToFinishUpdateAll();
					}
					
				};
				
				break;
				
			case GET_ALL_THEME:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						int i = 0;
						List<Theme> theList = mWSGetThemes.parseTheme(theResult[0]);
						
						mTAThemes.clearThemes();
						for (Theme theT : theList) {
							// The flat list has no category, so every theme is stored under
							// category id 0. The same skip-on-failure order rule applies.
							theT.setThemeCategoryID(0L);
							theT.setOrder(i);
							
							try {
								mTAThemes.addTheme(theT);
							} catch (Exception e) {
								continue;
							}
							
							i++;
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						
						mUpdateAll.remove(UpdateType.UPDATE_MYAPPS);
						Log.i("UPDATE_SERVICE", "Finish Update MyApps");
						checkToFinishUpdateAll();
					}
					
				};
				
				break;
				
			case GET_ADS_THEMS:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						// The theme list is kept for the walk. onPostExecute resets the theme
						// cursor to -1 and so requests sub-themes for position 0 first.
						mListThemeAds = AnnonceoWSControl.parseThemes(theResult[0]);
						mTAAdsTheme.clear();
						int i = 0;
						
						for (SubTheme theme : mListThemeAds) {
							mTAAdsTheme.addTheme(theme, i);
							
							i++;
						}	
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						mLoadingListThemeAds = -1;
						
						loadNextThemeAds();
					}
					
				};
				
				break;
				
			case GET_ADS_SUBTHEMES:
				theTask = new AsyncTask<String, Void, Void>() {
					
					@Override
					protected Void doInBackground(String... theResult) {
						int i = 0;
						mListSubThemeAds = AnnonceoWSControl.parseSubThemes(theResult[0]);
						// The parent theme is read at mLoadingListThemeAds, which still points at
						// the theme whose sub-themes were requested.
						mTAAdsSubTheme.clear(mListThemeAds.get(mLoadingListThemeAds).getID());
						
						for (SubTheme theme : mListSubThemeAds) {
							mTAAdsSubTheme.addSubTheme(theme, mListThemeAds.get(mLoadingListThemeAds).getID(), i);
							i++;
						}	
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						mLoadingListSubThemeAds = -1;
						
						loadNextSubThemeAds();
					}
					
				};
				
				break;
				
			case GET_ADS_LIST:
				theTask = new AsyncTask<String, Void, Void>() {
					
					@Override
					protected Void doInBackground(String... theResult) {
						int i = 0;
						mListAds = AnnonceoWSControl.pareAdsList(theResult[0]);
						// The sub-theme cursor names the parent of these ads, and mListAds is
						// replaced by this response's list.
						mTAAds.clear(mListSubThemeAds.get(mLoadingListSubThemeAds).getID());
						
						for (AdsItem theme : mListAds) {
							mTAAds.add(theme, mListSubThemeAds.get(mLoadingListSubThemeAds).getID(), i);
							i++;
						}	
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						mLoadingListAds = -1;
						
						loadNextAds();
					}
					
				};
				
				break;
				
			case GET_ADS_IMAGES:
				theTask = new AsyncTask<String, Void, Void>() {
					
					@Override
					protected Void doInBackground(String... theResult) {
						List<AdsImage> theImages = AnnonceoWSControl.parseImage(theResult[0]);
						// The ad cursor names the ad whose images were requested; that ad's images
						// are cleared and replaced.
						AdsItem theAd = mListAds.get(mLoadingListAds);
						
						mTAImageAds.clear(theAd.getId());
						for (AdsImage theImage : theImages) {
							mTAImageAds.add(theImage, theAd.getId());
						}	
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						loadNextAds();
					}
					
				};
				
				break;
				
			case GET_LANGUAGE:
				theTask = new AsyncTask<String, Void, Void>() {
					
					@Override
					protected Void doInBackground(String... theResult) {
						List<Language> theList = mWSGetLanguage.parseAlertSettings(theResult[0]);
						
						// A null list leaves the languages table as it was, yet onPostExecute
						// still ends the settings section.
						if (theList != null) {
							
							mTALanguage.clearLanguages();
							
							for (int i = 0; i < theList.size(); i++) {
								Language theMyApp = theList.get(i);
								mTALanguage.addLanguage(theMyApp, i);
							}
							
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						
						mUpdateAll.remove(UpdateType.UPDATE_SETTINGS);
						Log.i("UPDATE_SERVICE", "Finish Update Setting");
						checkToFinishUpdateAll();
					}
					
				};
				
				break;
				
			case GET_ALERT_SETTINGS:
				theTask = new AsyncTask<String, Void, Void>() {
					
					@Override
					protected Void doInBackground(String... theResult) {
						// A null list keeps the old alerts, and the alert version is still saved
						// on completion.
						List<AlertSetting> theList = GetAlertDeviceWSControl.parseAlertSettings(theResult[0]);
						
						if (theList != null) {
							
							mTAAlert.clearAlerts();
							
							for (int i = 0; i < theList.size(); i++) {
								AlertSetting theMyApp = theList.get(i);
								mTAAlert.addAlert(theMyApp, i);
							}
							
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						// Unlike the other versioned sections, the alert version is stored even
						// when zero or negative.
						UpdateBean theUpdate = mUpdating.get(UpdateType.UPDATE_ALERT);
						
						if (theUpdate != null)
							mSessionManager.setAlertVersion(theUpdate.version);
						
						mUpdating.remove(Integer.valueOf(UpdateType.UPDATE_ALERT));
						checkToFinishUpdateAll();
						
						Log.i("UPDATE_SERVICE", "Finish Update Alert");
					}
					
				};
				
				break;
				
			case GET_ITINARY:
				theTask = new AsyncTask<String, Void, Void>() {
					
					@Override
					protected Void doInBackground(String... theResult) {
						// The itinerary list is kept so that each place response can find its
						// itinerary at mLoadingItinary.
						mListItinary = ItinaryWSControl.parseItinaryList(theResult[0]);
						
						ItinaryTableAdapter.getInstance(getApplicationContext()).clear();
						for(Itinary theItem : mListItinary){
							ItinaryTableAdapter.getInstance(getApplicationContext()).add(theItem);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						mLoadingItinary = -1;
						
						loadNextItinary();
					}
					
				};
				
				break;
				
			case GET_ITINARY_PLACES:
				theTask = new AsyncTask<String, Void, Void>() {
					
					@Override
					protected Void doInBackground(String... theResult) {
						List<Place> theList = GetPlaceWSControl.parsePlaces(theResult[0]);
						
						Itinary theItinary = mListItinary.get(mLoadingItinary);
						
						ItinaryPlacesTableAdapter.getInstance(getApplicationContext()).clearPlace(theItinary.getId());
						// Places are numbered from 1, not 0: three places get orders 1, 2 and 3.
						int order = 1;
						for(Place theItem : theList){
							ItinaryPlacesTableAdapter.getInstance(getApplicationContext()).addPlace(theItem, order, theItinary.getId());
							order++;
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						loadNextItinary();
					}
					
				};
				
				break;
				
			case GET_HOW_TO_LIST:
				
				if (mWsHowTo != null) {
					// Parsing and clearing happen on the calling thread before the task is built.
					// The task only stores the items and sends follow-up requests.
					final List<HowTo> items = mWsHowTo.parseItemHowTo(theResult);

					mHowToTableAdapter.clear();
					// The stored how-to version is read once and captured for the task. Example:
					// with 5 stored, an item at version 5 is skipped and one at version 6 triggers
					// three requests.
					final int howToVersion = mSessionManager.getHowToVersion();

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... params) {

							for (int i=0; i< items.size(); i++) {
								HowTo howTo = items.get(i);

								mHowToTableAdapter.add(howTo);

								// Fetch the details again only for items whose version changed
								if (howTo.getHowToVersion() != howToVersion) {
									// Questions, responses and blocs come back under separate
									// flags and are appended on the calling thread. The stored
									// how-to version is not updated here, and no tracker records
									// these requests.
									mWsHowTo.getHowToListQuestion(mSessionManager.getAppCode(), String.valueOf(howTo.getHowToId()));
									mWsHowTo.getHowToListResponse(mSessionManager.getAppCode(), String.valueOf(howTo.getHowToId()));
									mWsHowTo.getHowToListBloc(mSessionManager.getAppCode(), String.valueOf(howTo.getHowToId()));
								}

							}

							return null;
						}

					};
				}
				
				break;
				
			case GET_HOW_TO_LIST_QUESTION:
				
				// Questions are appended without clearing first; the clear() in the list branch is
				// the only reset.
				final List<HowToQuestion> items2 = mWsHowTo.parseItemHowToQuestions(theResult);
				
				for (int i=0; i<items2.size(); i++) {
					HowToQuestion howTo = items2.get(i);
					
					
					mHowToTableAdapter.addHowToQuestion(howTo);
					
				}
				
				break;
				
			case GET_HOW_TO_LIST_RESPONSE:
				
				// Responses, and blocs in the next branch, are appended the same way, each item
				// passed to the adapter method in list order.
				mWsHowTo.parseItemHowToResponses(theResult).forEach(mHowToTableAdapter::addHowToResponse);
				
				break;
				
			case GET_HOW_TO_LIST_BLOC:
				
				mWsHowTo.parseItemHowToBlocs(theResult).forEach(mHowToTableAdapter::addHowToBloc);
				
				break;
				
			// StoreCategory
			case GET_STORE_CATEGORY:
				// Store responses are matched to a slot by the control's store id and that slot's
				// pending key. When no slot matches, no task is built and nothing is cleared.
				final int theStoreID = ((StoreWSControl) context).getStoreId();
				
				// The store's categories are cleared on the calling thread after the store match
				// below, and only when a branch builds a task.

				if (theStoreID == mStore1ID && mUpdating.containsKey(UpdateType.UPDATE_STORE1)) {
					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreCategories1 = mWSStore1.parseStoreCategories(theResult[0]);

							for(StoreCategory theC : mStoreCategories1) {
								mTACategories.addStoreCategory(theC);
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mLoadingCategory1 = -1;
							loadNextStore1Category();
						}
					};
				}else if (theStoreID == mStore2ID && mUpdating.containsKey(UpdateType.UPDATE_STORE2)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreCategories2 = mWSStore2.parseStoreCategories(theResult[0]);

							for(StoreCategory theC : mStoreCategories2) {
								mTACategories.addStoreCategory(theC);
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mLoadingCategory2 = -1;
							loadNextStore2Category();
						}
					};
				}else if (theStoreID == mStore3ID && mUpdating.containsKey(UpdateType.UPDATE_STORE3)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreCategories3 = mWSStore3.parseStoreCategories(theResult[0]);

							for(StoreCategory theC : mStoreCategories3) {
								mTACategories.addStoreCategory(theC);
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mLoadingCategory3 = -1;
							loadNextStore3Category();
						}
					};
				}else if (theStoreID == mStore4ID && mUpdating.containsKey(UpdateType.UPDATE_STORE4)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreCategories4 = mWSStore4.parseStoreCategories(theResult[0]);

							for(StoreCategory theC : mStoreCategories4) {
								mTACategories.addStoreCategory(theC);
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mLoadingCategory4 = -1;
							loadNextStore4Category();
						}
					};
					
				}else if (theStoreID == mStore5ID && mUpdating.containsKey(UpdateType.UPDATE_STORE5)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreCategories5 = mWSStore5.parseStoreCategories(theResult[0]);

							for(StoreCategory theC : mStoreCategories5) {
								mTACategories.addStoreCategory(theC);
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mLoadingCategory5 = -1;
							loadNextStore5Category();
						}
					};
				}else if (theStoreID == mStore6ID && mUpdating.containsKey(UpdateType.UPDATE_STORE6)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreCategories6 = mWSStore6.parseStoreCategories(theResult[0]);

							for(StoreCategory theC : mStoreCategories6) {
								mTACategories.addStoreCategory(theC);
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mLoadingCategory6 = -1;
							loadNextStore6Category();
						}
					};
				}else if (theStoreID == mStore7ID && mUpdating.containsKey(UpdateType.UPDATE_STORE7)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreCategories7 = mWSStore7.parseStoreCategories(theResult[0]);

							for(StoreCategory theC : mStoreCategories7) {
								mTACategories.addStoreCategory(theC);
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mLoadingCategory7 = -1;
							loadNextStore7Category();
						}
					};
				}else if (theStoreID == mStore8ID && mUpdating.containsKey(UpdateType.UPDATE_STORE8)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreCategories8 = mWSStore8.parseStoreCategories(theResult[0]);

							for(StoreCategory theC : mStoreCategories8) {
								mTACategories.addStoreCategory(theC);
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mLoadingCategory8 = -1;
							loadNextStore8Category();
						}
					};
				}else if (theStoreID == mStore9ID && mUpdating.containsKey(UpdateType.UPDATE_STORE9)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreCategories9 = mWSStore9.parseStoreCategories(theResult[0]);

							for(StoreCategory theC : mStoreCategories9) {
								mTACategories.addStoreCategory(theC);
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mLoadingCategory9 = -1;
							loadNextStore9Category();
						}
					};
				}else if (theStoreID == mStore10ID && mUpdating.containsKey(UpdateType.UPDATE_STORE10)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreCategories10 = mWSStore10.parseStoreCategories(theResult[0]);

							for(StoreCategory theC : mStoreCategories10) {
								mTACategories.addStoreCategory(theC);
							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mLoadingCategory10 = -1;
							loadNextStore10Category();
						}
					};
				}
				if (theTask != null)
					mTACategories.clearStoreCategory(theStoreID);
				break;
				
			// StoreSubCategory
			case GET_STORE_SUB_CATEGORY:
			// Sub-categories are matched the same way. The clear happens inside the background
			// task and covers the store and the category at the slot's category cursor.
			final int theStoreID2 = ((StoreWSControl) context).getStoreId();
				
				if (theStoreID2 == mStore1ID && mUpdating.containsKey(UpdateType.UPDATE_STORE1)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreSubCategories1 = mWSStore1.parseStoreSubCategories(theResult[0]);
							
							// mLoadingCategory1 still points at the category whose sub-categories
							// were requested, because loadNextStore1Category moves it only after
							// the whole sub-category walk has ended.
							long sId = mStoreCategories1.get(mLoadingCategory1).getID();
							mTASubCategories.clearStoreSubCategory(mStore1ID, sId);
							
							for (StoreSubCategory theC : mStoreSubCategories1) {
								mTASubCategories.addStoreSubCategory(theC);
							}
							
							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							mLoadingSubCategory1 = -1;
							loadNextStore1SubCategory();
						}
					};
				}else if (theStoreID2 == mStore2ID && mUpdating.containsKey(UpdateType.UPDATE_STORE2)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreSubCategories2 = mWSStore2.parseStoreSubCategories(theResult[0]);
							
							long sId = mStoreCategories2.get(mLoadingCategory2).getID();
							mTASubCategories.clearStoreSubCategory(mStore2ID, sId);
							
							for (StoreSubCategory theC : mStoreSubCategories2) {
								mTASubCategories.addStoreSubCategory(theC);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							mLoadingSubCategory2 = -1;
							loadNextStore2SubCategory();
						}
					};
				}else if (theStoreID2 == mStore3ID && mUpdating.containsKey(UpdateType.UPDATE_STORE3)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreSubCategories3 = mWSStore3.parseStoreSubCategories(theResult[0]);
							
							long sId = mStoreCategories3.get(mLoadingCategory3).getID();
							mTASubCategories.clearStoreSubCategory(mStore3ID, sId);
							
							for (StoreSubCategory theC : mStoreSubCategories3) {
								mTASubCategories.addStoreSubCategory(theC);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							mLoadingSubCategory3 = -1;
							loadNextStore3SubCategory();
						}
					};
				}else if (theStoreID2 == mStore4ID && mUpdating.containsKey(UpdateType.UPDATE_STORE4)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreSubCategories4 = mWSStore4.parseStoreSubCategories(theResult[0]);
							
							long sId = mStoreCategories4.get(mLoadingCategory4).getID();
							mTASubCategories.clearStoreSubCategory(mStore4ID, sId);
							
							for (StoreSubCategory theC : mStoreSubCategories4) {
								mTASubCategories.addStoreSubCategory(theC);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							mLoadingSubCategory4 = -1;
							loadNextStore4SubCategory();
						}
					};
				}else if (theStoreID2 == mStore5ID && mUpdating.containsKey(UpdateType.UPDATE_STORE5)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreSubCategories5 = mWSStore5.parseStoreSubCategories(theResult[0]);
							
							long sId = mStoreCategories5.get(mLoadingCategory5).getID();
							mTASubCategories.clearStoreSubCategory(mStore5ID, sId);
							
							for (StoreSubCategory theC : mStoreSubCategories5) {
								mTASubCategories.addStoreSubCategory(theC);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							mLoadingSubCategory5 = -1;
							loadNextStore5SubCategory();
						}
					};
				}else if (theStoreID2 == mStore6ID && mUpdating.containsKey(UpdateType.UPDATE_STORE6)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreSubCategories6 = mWSStore6.parseStoreSubCategories(theResult[0]);
							
							long sId = mStoreCategories6.get(mLoadingCategory6).getID();
							mTASubCategories.clearStoreSubCategory(mStore6ID, sId);
							
							for (StoreSubCategory theC : mStoreSubCategories6) {
								mTASubCategories.addStoreSubCategory(theC);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							mLoadingSubCategory6 = -1;
							loadNextStore6SubCategory();
						}
					};
				}else if (theStoreID2 == mStore7ID && mUpdating.containsKey(UpdateType.UPDATE_STORE7)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreSubCategories7 = mWSStore7.parseStoreSubCategories(theResult[0]);
							
							long sId = mStoreCategories7.get(mLoadingCategory7).getID();
							mTASubCategories.clearStoreSubCategory(mStore7ID, sId);
							
							for (StoreSubCategory theC : mStoreSubCategories7) {
								mTASubCategories.addStoreSubCategory(theC);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							mLoadingSubCategory7 = -1;
							loadNextStore7SubCategory();
						}
					};
				}else if (theStoreID2 == mStore8ID && mUpdating.containsKey(UpdateType.UPDATE_STORE8)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreSubCategories8 = mWSStore8.parseStoreSubCategories(theResult[0]);
							
							long sId = mStoreCategories8.get(mLoadingCategory8).getID();
							mTASubCategories.clearStoreSubCategory(mStore8ID, sId);
							
							for (StoreSubCategory theC : mStoreSubCategories8) {
								mTASubCategories.addStoreSubCategory(theC);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							mLoadingSubCategory8 = -1;
							loadNextStore8SubCategory();
						}
					};
				}else if (theStoreID2 == mStore9ID && mUpdating.containsKey(UpdateType.UPDATE_STORE9)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreSubCategories9 = mWSStore9.parseStoreSubCategories(theResult[0]);
							
							long sId = mStoreCategories9.get(mLoadingCategory9).getID();
							mTASubCategories.clearStoreSubCategory(mStore9ID, sId);
							
							for (StoreSubCategory theC : mStoreSubCategories9) {
								mTASubCategories.addStoreSubCategory(theC);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							mLoadingSubCategory9 = -1;
							loadNextStore9SubCategory();
						}
					};
				}else if (theStoreID2 == mStore10ID && mUpdating.containsKey(UpdateType.UPDATE_STORE10)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreSubCategories10 = mWSStore10.parseStoreSubCategories(theResult[0]);
							
							long sId = mStoreCategories10.get(mLoadingCategory10).getID();
							mTASubCategories.clearStoreSubCategory(mStore10ID, sId);
							
							for (StoreSubCategory theC : mStoreSubCategories10) {
								mTASubCategories.addStoreSubCategory(theC);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							mLoadingSubCategory10 = -1;
							loadNextStore10SubCategory();
						}
					};
				}
				break;
				
			case GET_STORE_ITEM:
				final int theStoreID3 = ((StoreWSControl) context).getStoreId();
				
				if (theStoreID3 == mStore1ID && mUpdating.containsKey(UpdateType.UPDATE_STORE1)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							// Items are cleared for the response's store id and the sub-category
							// at the slot's cursor. Within this branch that id equals mStore1ID,
							// which is also the id the rows are tagged with below.
							mTAItems.clearStoreItem(theStoreID3, mStoreSubCategories1.get(mLoadingSubCategory1).getID());
							
							long pId = mStoreSubCategories1.get(mLoadingSubCategory1).getID();
							
							List<StoreItem> theItems = mWSStore1.parseStoreItem(theResult[0]);
							
							for (StoreItem theItem : theItems) {
								theItem.setSubCategoryID(pId);
								theItem.setStoreID(mStore1ID);
								
								mTAItems.addStoreItem(theItem);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							loadNextStore1SubCategory();
						}
					};
					
				}else if (theStoreID3 == mStore2ID && mUpdating.containsKey(UpdateType.UPDATE_STORE2)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mTAItems.clearStoreItem(theStoreID3, mStoreSubCategories2.get(mLoadingSubCategory2).getID());
							
							long pId = mStoreSubCategories2.get(mLoadingSubCategory2).getID();
							
							List<StoreItem> theItems = mWSStore2.parseStoreItem(theResult[0]);
							
							for (StoreItem theItem : theItems) {
								theItem.setSubCategoryID(pId);
								theItem.setStoreID(mStore2ID);
								
								mTAItems.addStoreItem(theItem);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							loadNextStore2SubCategory();
						}
					};
				} else if (theStoreID3 == mStore3ID && mUpdating.containsKey(UpdateType.UPDATE_STORE3)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mTAItems.clearStoreItem(theStoreID3, mStoreSubCategories3.get(mLoadingSubCategory3).getID());
							
							long pId = mStoreSubCategories3.get(mLoadingSubCategory3).getID();
							
							List<StoreItem> theItems = mWSStore3.parseStoreItem(theResult[0]);
							
							for (StoreItem theItem : theItems) {
								theItem.setSubCategoryID(pId);
								theItem.setStoreID(mStore3ID);
								
								mTAItems.addStoreItem(theItem);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							loadNextStore3SubCategory();
						}
					};
				}else if (theStoreID3 == mStore4ID && mUpdating.containsKey(UpdateType.UPDATE_STORE4)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mTAItems.clearStoreItem(theStoreID3, mStoreSubCategories4.get(mLoadingSubCategory4).getID());
							
							long pId = mStoreSubCategories4.get(mLoadingSubCategory4).getID();
							
							List<StoreItem> theItems = mWSStore4.parseStoreItem(theResult[0]);
							
							for (StoreItem theItem : theItems) {
								theItem.setSubCategoryID(pId);
								theItem.setStoreID(mStore4ID);
								
								mTAItems.addStoreItem(theItem);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							loadNextStore4SubCategory();
						}
					};
					
				}else if (theStoreID3 == mStore5ID && mUpdating.containsKey(UpdateType.UPDATE_STORE5)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mTAItems.clearStoreItem(theStoreID3, mStoreSubCategories5.get(mLoadingSubCategory5).getID());
							
							long pId = mStoreSubCategories5.get(mLoadingSubCategory5).getID();
							
							List<StoreItem> theItems = mWSStore5.parseStoreItem(theResult[0]);
							
							for (StoreItem theItem : theItems) {
								theItem.setSubCategoryID(pId);
								theItem.setStoreID(mStore5ID);
								
								mTAItems.addStoreItem(theItem);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							loadNextStore5SubCategory();
						}
					};
				}else if (theStoreID3 == mStore6ID && mUpdating.containsKey(UpdateType.UPDATE_STORE6)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mTAItems.clearStoreItem(theStoreID3, mStoreSubCategories6.get(mLoadingSubCategory6).getID());
							
							long pId = mStoreSubCategories6.get(mLoadingSubCategory6).getID();
							
							List<StoreItem> theItems = mWSStore6.parseStoreItem(theResult[0]);
							
							for (StoreItem theItem : theItems) {
								theItem.setSubCategoryID(pId);
								theItem.setStoreID(mStore6ID);
								
								mTAItems.addStoreItem(theItem);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							loadNextStore6SubCategory();
						}
					};
				}else if (theStoreID3 == mStore7ID && mUpdating.containsKey(UpdateType.UPDATE_STORE7)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mTAItems.clearStoreItem(theStoreID3, mStoreSubCategories7.get(mLoadingSubCategory7).getID());
							
							long pId = mStoreSubCategories7.get(mLoadingSubCategory7).getID();
							
							List<StoreItem> theItems = mWSStore7.parseStoreItem(theResult[0]);
							
							for (StoreItem theItem : theItems) {
								theItem.setSubCategoryID(pId);
								theItem.setStoreID(mStore7ID);
								
								mTAItems.addStoreItem(theItem);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							loadNextStore7SubCategory();
						}
					};
				}else if (theStoreID3 == mStore8ID && mUpdating.containsKey(UpdateType.UPDATE_STORE8)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mTAItems.clearStoreItem(theStoreID3, mStoreSubCategories8.get(mLoadingSubCategory8).getID());
							
							long pId = mStoreSubCategories8.get(mLoadingSubCategory8).getID();
							
							List<StoreItem> theItems = mWSStore8.parseStoreItem(theResult[0]);
							
							for (StoreItem theItem : theItems) {
								theItem.setSubCategoryID(pId);
								theItem.setStoreID(mStore8ID);
								
								mTAItems.addStoreItem(theItem);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							loadNextStore8SubCategory();
						}
					};
				}else if (theStoreID3 == mStore9ID && mUpdating.containsKey(UpdateType.UPDATE_STORE9)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mTAItems.clearStoreItem(theStoreID3, mStoreSubCategories9.get(mLoadingSubCategory9).getID());
							
							long pId = mStoreSubCategories9.get(mLoadingSubCategory9).getID();
							
							List<StoreItem> theItems = mWSStore9.parseStoreItem(theResult[0]);
							
							for (StoreItem theItem : theItems) {
								theItem.setSubCategoryID(pId);
								theItem.setStoreID(mStore9ID);
								
								mTAItems.addStoreItem(theItem);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							loadNextStore9SubCategory();
						}
					};
				}else if (theStoreID3 == mStore10ID && mUpdating.containsKey(UpdateType.UPDATE_STORE10)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mTAItems.clearStoreItem(theStoreID3, mStoreSubCategories10.get(mLoadingSubCategory10).getID());
							
							long pId = mStoreSubCategories10.get(mLoadingSubCategory10).getID();
							
							List<StoreItem> theItems = mWSStore10.parseStoreItem(theResult[0]);
							
							for (StoreItem theItem : theItems) {
								theItem.setSubCategoryID(pId);
								theItem.setStoreID(mStore10ID);
								
								mTAItems.addStoreItem(theItem);
							}

							return null;
						}
	
						@Override
						protected void onPostExecute(Void result) {
							loadNextStore10SubCategory();
						}
					};
				}
				break;

		// Handled on the calling thread: the translations are replaced, listeners are told through
		// the completion broadcast, and updateMain then starts the section broadcasts.
		case GET_TRANSLATION:
			mTAtranslations.clear();
			ArrayList<Translation> translations = mWSTranslations.parseTranslations(theResult);
			mTAtranslations.saveAll(translations);
			sendBroadcast(new Intent("com.sollatra.FFTriathlon.sevices.UpdateConfigsTranslationComplete"));
			updateMain();
		}
		
		if (theTask != null) {
			// On API 11 and above the task runs on the shared pool. Without the pool, after
			// onDestroy, AsyncTask.execute runs it on its default serial executor. theResult
			// becomes the task's only parameter, which is why each doInBackground reads
			// theResult[0].
			if (Build.VERSION.SDK_INT >= 11 && mExecutor != null)
				theTask.executeOnExecutor(mExecutor, theResult);
			else
				theTask.execute(theResult);
		}
	}

	/**
	 * Cursor walk over mListItinary: increment, then send a request if in range, else finish.
	 * Example with two itineraries: -1 to 0 requests the first, 0 to 1 the second, and 1 to 2 ends
	 * the section.
	 */
	private void loadNextItinary() {
		mLoadingItinary++;
		if (mLoadingItinary < mListItinary.size()) {
			mWSGetItinaryPlaces.getItinaryPlace(mSessionManager.getAppCode(),
					mSessionManager.getLanguage("fr"), mListItinary
							.get(mLoadingItinary).getId());
		} else {
			Log.i("UPDATE_SERVICE", "Finish Update Itinary");
			// Key 20 may be gone from mUpdating when the list runs out, so it is checked first,
			// as in the store methods.
			if (mUpdating.containsKey(UpdateType.UPDATE_ITINARY) && mUpdating.get(UpdateType.UPDATE_ITINARY).version > 0)
				mSessionManager
						.setItinaryVersion(mUpdating.get(UpdateType.UPDATE_ITINARY).version);
			mUpdating.remove(UpdateType.UPDATE_ITINARY);
			if (isUpdateAll)
				checkToFinishUpdateAll();
		}

	}

	/**
	 * Each call moves to the next event category and requests its events. Once past the end it
	 * saves the event version and drops key 5; an empty list finishes on the first call.
	 */
	private void loadNextEventCategory() {
		mLoadingEventCate++;
		if (mLoadingEventCate < mListEventCate.size()) {
			mWSGetEvents
					.getEvents(Long.parseLong(mArticleID), mListEventCate
							.get(mLoadingEventCate).getId(), "fr", mSessionManager.getLanguage("fr"));
		} else {
			Log.i("UPDATE_SERVICE", "Finish Update Event");
			// Key 5 may be gone from mUpdating when the event list is exhausted, so it is checked
			// first.
			if (mUpdating.containsKey(UpdateType.UPDATE_EVENT) && mUpdating.get(UpdateType.UPDATE_EVENT).version > 0)
				mSessionManager
						.setEventVersion(mUpdating.get(UpdateType.UPDATE_EVENT).version);
			mUpdating.remove(UpdateType.UPDATE_EVENT);
			if (isUpdateAll)
				checkToFinishUpdateAll();
		}
	}

	/**
	 * Top level of the ads walk, reached again whenever a theme's sub-themes run out. Past the
	 * last theme it saves the ads version and ends the section.
	 */
	private void loadNextThemeAds() {
		mLoadingListThemeAds++;
		if (mLoadingListThemeAds < mListThemeAds.size()) {
			mWSGetAds.getSubThemeList("YOUR_ANNONCEO_APP_CODE",
					mListThemeAds.get(mLoadingListThemeAds).getID(), mSessionManager.getLanguage("fr"), "fr");
		} else {
			Log.i("UPDATE_SERVICE", "Finish Update Announceo");
			if (mUpdating.containsKey(UpdateType.UPDATE_ANNONCEO) && mUpdating.get(UpdateType.UPDATE_ANNONCEO).version > 0)
				mSessionManager
						.setAnnonceVersion(mUpdating.get(UpdateType.UPDATE_ANNONCEO).version);
			mUpdating.remove(UpdateType.UPDATE_ANNONCEO);
			if (isUpdateAll)
				checkToFinishUpdateAll();
		}
	}

	/**
	 * Middle level: requests the ads of the next sub-theme, or goes back to the theme level when
	 * the sub-themes run out.
	 */
	private void loadNextSubThemeAds() {
		mLoadingListSubThemeAds++;
		if (mLoadingListSubThemeAds < mListSubThemeAds.size()) {
			mWSGetAds.getAdsList("YOUR_ANNONCEO_APP_CODE",
					mListSubThemeAds.get(mLoadingListSubThemeAds).getID(), "fr");
		} else {
			loadNextThemeAds();
		}

	}

	/**
	 * Bottom level: requests images for the next ad, or goes back to the sub-theme level. Example:
	 * theme T with sub-themes S1 (one ad A) and S2 (no ads) sends sub-themes(T), ads(S1),
	 * images(A), ads(S2), then ends.
	 */
	private void loadNextAds() {
		mLoadingListAds++;
		if (mLoadingListAds < mListAds.size()) {
			mWSGetAds.getImages(mListAds.get(mLoadingListAds).getId(), "fr");
		} else {
			loadNextSubThemeAds();
		}
	}

	/**
	 * Requests the themes of the next category. Past the end, the MyApps section closes only while
	 * key 13 is still in mUpdateAll, and no version is saved for it.
	 */
	private void loadNextThemeCategory() {
		mLoadingThemeCate++;
		if (mLoadingThemeCate < mListThemeCate.size()) {
			mWSGetThemes.getThemes("YOUR_ANNONCEO_APP_CODE", mListThemeCate.get(
					mLoadingThemeCate).getID(), mSessionManager.getLanguage("fr"));
		} else if (mUpdateAll.contains(UpdateType.UPDATE_MYAPPS)) {
			mUpdateAll.remove(UpdateType.UPDATE_MYAPPS);
			Log.i("UPDATE_SERVICE", "Finish Update MyApps");
			checkToFinishUpdateAll();
		}
	}

	/**
	 * Requests the pictures of the next gallery category. Past the end, the gallery version is
	 * saved and key 7 dropped, but only while key 7 is still pending.
	 */
	private void loadNextGalleryItem() {
		mLoadingGalleryCate++;
		if (mLoadingGalleryCate < mListGalleryCate.size()) {
			mWSGetPictures.getPicturesGallery(mListGalleryCate.get(
					mLoadingGalleryCate).getId(), "fr");
		} else if(mUpdating.containsKey(UpdateType.UPDATE_PICTURES)) {
			if (mUpdating.get(UpdateType.UPDATE_PICTURES).version > 0)
				mSessionManager
						.setGalleryVersion(mUpdating.get(UpdateType.UPDATE_PICTURES).version);
			mUpdating.remove(UpdateType.UPDATE_PICTURES);
			if (isUpdateAll)
				checkToFinishUpdateAll();
			Log.i("UPDATE_SERVICE", "Finish Update Picture");
		}
	}

	/**
	 * Category level of the slot 1 walk, reached first from the categories response and again each
	 * time a category's sub-categories run out. Example: category C1 with sub-category S1 and C2
	 * with none send sub(C1), items(S1), sub(C2), then the slot finishes.
	 */
	private void loadNextStore1Category() {
		mLoadingCategory1++;
		if (mLoadingCategory1 < mStoreCategories1.size()) {
			Log.i("UPDATE_SERVICE", "Updating store1 cat: " + mLoadingCategory1 + " of "
					+ mStoreCategories1.size());
			mWSStore1.getStoreSubCategory(mStore1ID, mStoreCategories1.get(
					mLoadingCategory1).getID(), mSessionManager
					.getLanguage("fr"), "fr");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store1");
			// A slot already dropped by an error or by cancelAll is not finished a second time.
			// The version is saved as slot number 1 only when it is positive.
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE1)) {
				if (mUpdating.get(UpdateType.UPDATE_STORE1).version > 0)
					mSessionManager
							.setStoreVersion(1, mUpdating.get(UpdateType.UPDATE_STORE1).version);
				mUpdating.remove(UpdateType.UPDATE_STORE1);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Sub-category level: requests the items of the next sub-category, or goes back to the
	 * category level when they run out.
	 */
	private void loadNextStore1SubCategory() {
		mLoadingSubCategory1++;
		if (mLoadingSubCategory1 < mStoreSubCategories1.size()) {
			Log.i("UPDATE_SERVICE", "Updating store1 subcat: " + mLoadingSubCategory1
					+ " of " + mStoreSubCategories1.size());
			mWSStore1.getStoreItems(mStore1ID, mStoreSubCategories1.get(
					mLoadingSubCategory1).getID(), mSessionManager.getLanguage("fr"), "fr");
		} else {
			loadNextStore1Category();
		}
	}

	/**
	 * Slot 2 category level: same walk as slot 1, with its version saved under slot number 2.
	 */
	private void loadNextStore2Category() {
		mLoadingCategory2++;
		if (mLoadingCategory2 < mStoreCategories2.size()) {
			Log.i("UPDATE_SERVICE", "Update store2 cat: " + mLoadingCategory2 + " of "
					+ mStoreCategories2.size());
			mWSStore2.getStoreSubCategory(mStore2ID, mStoreCategories2.get(
					mLoadingCategory2).getID(), mSessionManager
					.getLanguage("fr"), "fr");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store2");
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE2)) {
				if (mUpdating.get(UpdateType.UPDATE_STORE2).version > 0)
					mSessionManager
							.setStoreVersion(2, mUpdating.get(UpdateType.UPDATE_STORE2).version);
				mUpdating.remove(UpdateType.UPDATE_STORE2);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Slot 2 sub-category level; when the sub-categories run out it goes back to
	 * loadNextStore2Category.
	 */
	private void loadNextStore2SubCategory() {
		mLoadingSubCategory2++;
		if (mLoadingSubCategory2 < mStoreSubCategories2.size()) {
			Log.i("UPDATE_SERVICE", "Updating store2 subcat: " + mLoadingSubCategory2
					+ " of " + mStoreSubCategories2.size());
			mWSStore2.getStoreItems(mStore2ID, mStoreSubCategories2.get(
					mLoadingSubCategory2).getID(), mSessionManager.getLanguage("fr"), "fr");
		} else {
			loadNextStore2Category();
		}
	}

	/**
	 * Slot 3 category level; its version is saved under slot number 3 while key 3 is pending.
	 */
	private void loadNextStore3Category() {
		mLoadingCategory3++;
		if (mLoadingCategory3 < mStoreCategories3.size()) {
			Log.i("UPDATE_SERVICE", "Updating store3 cat: " + mLoadingCategory3 + " of "
					+ mStoreCategories3.size());
			mWSStore3.getStoreSubCategory(mStore3ID, mStoreCategories3.get(
					mLoadingCategory3).getID(), mSessionManager
					.getLanguage("fr"), "fr");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store3");
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE3)) {
				if (mUpdating.get(UpdateType.UPDATE_STORE3).version > 0)
					mSessionManager
							.setStoreVersion(3, mUpdating.get(UpdateType.UPDATE_STORE3).version);
				mUpdating.remove(UpdateType.UPDATE_STORE3);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Slot 3 sub-category level; when the sub-categories run out it goes back to
	 * loadNextStore3Category.
	 */
	private void loadNextStore3SubCategory() {
		mLoadingSubCategory3++;
		if (mLoadingSubCategory3 < mStoreSubCategories3.size()) {
			Log.i("UPDATE_SERVICE", "Updating store3 subcat: " + mLoadingSubCategory3
					+ " of " + mStoreSubCategories3.size());
			mWSStore3.getStoreItems(mStore3ID, mStoreSubCategories3.get(
					mLoadingSubCategory3).getID(), mSessionManager.getLanguage("fr"), "fr");
		} else {
			loadNextStore3Category();
		}
	}

	// Stores 4 to 8 are tracked under update keys 21 to 25.
	private void loadNextStore4Category() {
		// Slot 4 cursor moves first, so the value -1 set by the categories response leads to
		// position 0; the version goes to slot number 4.
		mLoadingCategory4++;
		if (mLoadingCategory4 < mStoreCategories4.size()) {
			Log.i("UPDATE_SERVICE", "Updating store4 cat: " + mLoadingCategory4 + " of "
					+ mStoreCategories4.size());
			mWSStore4.getStoreSubCategory(mStore4ID, mStoreCategories4.get(
					mLoadingCategory4).getID(), mSessionManager
					.getLanguage("fr"), "fr");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store4");
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE4)) {
				if (mUpdating.get(UpdateType.UPDATE_STORE4).version > 0)
					mSessionManager
							.setStoreVersion(4, mUpdating.get(UpdateType.UPDATE_STORE4).version);
				mUpdating.remove(UpdateType.UPDATE_STORE4);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Slot 4 sub-category level; items for each sub-category, then back to the category level.
	 */
	private void loadNextStore4SubCategory() {
		mLoadingSubCategory4++;
		if (mLoadingSubCategory4 < mStoreSubCategories4.size()) {
			Log.i("UPDATE_SERVICE", "Updating store4 subcat: " + mLoadingSubCategory4
					+ " of " + mStoreSubCategories4.size());
			mWSStore4.getStoreItems(mStore4ID, mStoreSubCategories4.get(
					mLoadingSubCategory4).getID(), mSessionManager.getLanguage("fr"), "fr");
		} else {
			loadNextStore4Category();
		}
	}

	/**
	 * Slot 5 category level, finishing under key 22 and slot number 5.
	 */
	private void loadNextStore5Category() {
		mLoadingCategory5++;
		if (mLoadingCategory5 < mStoreCategories5.size()) {
			Log.i("UPDATE_SERVICE", "Updating store5 cat: " + mLoadingCategory5 + " of "
					+ mStoreCategories5.size());
			mWSStore5.getStoreSubCategory(mStore5ID, mStoreCategories5.get(
					mLoadingCategory5).getID(), mSessionManager
					.getLanguage("fr"), "fr");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store5");
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE5)) {
				if (mUpdating.get(UpdateType.UPDATE_STORE5).version > 0)
					mSessionManager
							.setStoreVersion(5, mUpdating.get(UpdateType.UPDATE_STORE5).version);
				mUpdating.remove(UpdateType.UPDATE_STORE5);
				if (isUpdateAll)
					checkToFinishUpdateAll();

			}
		}
	}

	/**
	 * Slot 5 sub-category level; when the sub-categories run out it goes back to
	 * loadNextStore5Category.
	 */
	private void loadNextStore5SubCategory() {
		mLoadingSubCategory5++;
		if (mLoadingSubCategory5 < mStoreSubCategories5.size()) {
			Log.i("UPDATE_SERVICE", "Updating store5 subcat: " + mLoadingSubCategory5
					+ " of " + mStoreSubCategories5.size());
			mWSStore5.getStoreItems(mStore5ID, mStoreSubCategories5.get(
					mLoadingSubCategory5).getID(), mSessionManager.getLanguage("fr"), "fr");
		} else {
			loadNextStore5Category();
		}
	}

	/**
	 * Slot 6 category level, finishing under key 23 and slot number 6.
	 */
	private void loadNextStore6Category() {
		mLoadingCategory6++;
		if (mLoadingCategory6 < mStoreCategories6.size()) {
			Log.i("UPDATE_SERVICE", "Updating store6 cat: " + mLoadingCategory6 + " of "
					+ mStoreCategories6.size());
			mWSStore6.getStoreSubCategory(mStore6ID, mStoreCategories6.get(
					mLoadingCategory6).getID(), mSessionManager
					.getLanguage("fr"), "fr");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store6");
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE6)) {
				if (mUpdating.get(UpdateType.UPDATE_STORE6).version > 0)
					mSessionManager
							.setStoreVersion(6, mUpdating.get(UpdateType.UPDATE_STORE6).version);
				mUpdating.remove(UpdateType.UPDATE_STORE6);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Slot 6 sub-category level; when the sub-categories run out it goes back to
	 * loadNextStore6Category.
	 */
	private void loadNextStore6SubCategory() {
		mLoadingSubCategory6++;
		if (mLoadingSubCategory6 < mStoreSubCategories6.size()) {
			Log.i("UPDATE_SERVICE", "Updating store6 subcat: " + mLoadingSubCategory6
					+ " of " + mStoreSubCategories6.size());
			mWSStore6.getStoreItems(mStore6ID, mStoreSubCategories6.get(
					mLoadingSubCategory6).getID(), mSessionManager.getLanguage("fr"), "fr");
		} else {
			loadNextStore6Category();
		}
	}

	/**
	 * Slot 7 category level, finishing under key 24 and slot number 7.
	 */
	private void loadNextStore7Category() {
		mLoadingCategory7++;
		if (mLoadingCategory7 < mStoreCategories7.size()) {
			Log.i("UPDATE_SERVICE", "Updating store7 cat: " + mLoadingCategory7 + " of "
					+ mStoreCategories7.size());
			mWSStore7.getStoreSubCategory(mStore7ID, mStoreCategories7.get(
					mLoadingCategory7).getID(), mSessionManager
					.getLanguage("fr"), "fr");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store7");
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE7)) {
				if (mUpdating.get(UpdateType.UPDATE_STORE7).version > 0)
					mSessionManager
							.setStoreVersion(7, mUpdating.get(UpdateType.UPDATE_STORE7).version);
				mUpdating.remove(UpdateType.UPDATE_STORE7);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Slot 7 sub-category level; when the sub-categories run out it goes back to
	 * loadNextStore7Category.
	 */
	private void loadNextStore7SubCategory() {
		mLoadingSubCategory7++;
		if (mLoadingSubCategory7 < mStoreSubCategories7.size()) {
			Log.i("UPDATE_SERVICE", "Updating store7 subcat: " + mLoadingSubCategory7
					+ " of " + mStoreSubCategories7.size());
			mWSStore7.getStoreItems(mStore7ID, mStoreSubCategories7.get(
					mLoadingSubCategory7).getID(), mSessionManager.getLanguage("fr"), "fr");
		} else {
			loadNextStore7Category();
		}
	}

	/**
	 * Slot 8 category level, finishing under key 25 and slot number 8.
	 */
	private void loadNextStore8Category() {
		mLoadingCategory8++;
		if (mLoadingCategory8 < mStoreCategories8.size()) {
			Log.i("UPDATE_SERVICE", "Updating store8 cat: " + mLoadingCategory8 + " of "
					+ mStoreCategories8.size());
			mWSStore8.getStoreSubCategory(mStore8ID, mStoreCategories8.get(
					mLoadingCategory8).getID(), mSessionManager
					.getLanguage("fr"), "fr");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store8");
			if (mUpdating.containsKey(UpdateType.UPDATE_STORE8)) {
				if (mUpdating.get(UpdateType.UPDATE_STORE8).version > 0)
					mSessionManager
							.setStoreVersion(8, mUpdating.get(UpdateType.UPDATE_STORE8).version);
				mUpdating.remove(UpdateType.UPDATE_STORE8);

				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	/**
	 * Slot 8 sub-category level; when the sub-categories run out it goes back to
	 * loadNextStore8Category.
	 */
	private void loadNextStore8SubCategory() {
		mLoadingSubCategory8++;
		if (mLoadingSubCategory8 < mStoreSubCategories8.size()) {
			Log.i("UPDATE_SERVICE", "Updating store8 subcat: " + mLoadingSubCategory8
					+ " of " + mStoreSubCategories8.size());
			mWSStore8.getStoreItems(mStore8ID, mStoreSubCategories8.get(
					mLoadingSubCategory8).getID(), mSessionManager.getLanguage("fr"), "fr");
		} else {
			loadNextStore8Category();
		}
	}

    /**
     * Slot 9 category level, finishing under key 26 and slot number 9.
     */
    private void loadNextStore9Category(){
        mLoadingCategory9++;
        if(mLoadingCategory9 < mStoreCategories9.size()){
            Log.i("UPDATE_SERVICE", "Updating store9 cat: " + mLoadingCategory9 + " of " + mStoreCategories9.size());
            mWSStore9.getStoreSubCategory(mStore9ID, mStoreCategories9.get(mLoadingCategory9).getID(), mSessionManager.getLanguage("fr"), "fr");
        } else {
            Log.i("UPDATE_SERVICE", "Finish update store9");
            if(mUpdating.containsKey(UpdateType.UPDATE_STORE9)){
                if(mUpdating.get(UpdateType.UPDATE_STORE9).version > 0){
                    mSessionManager.setStoreVersion(9, mUpdating.get(UpdateType.UPDATE_STORE9).version);
                }
                mUpdating.remove(UpdateType.UPDATE_STORE9);
                if(isUpdateAll){
                    checkToFinishUpdateAll();
                }
            }
        }
    }

    /**
     * Slot 9 sub-category level; when the sub-categories run out it goes back to
     * loadNextStore9Category.
     */
    private void loadNextStore9SubCategory(){
        mLoadingSubCategory9++;
        if(mLoadingSubCategory9 < mStoreSubCategories9.size()){
            Log.i("UPDATE_SERVICE", "Updating store9 subcat: " + mLoadingSubCategory9 + " of " + mStoreSubCategories9.size());
            mWSStore9.getStoreItems(mStore9ID, mStoreSubCategories9.get(mLoadingSubCategory9).getID(), mSessionManager.getLanguage("fr"), "fr");
        } else {
            loadNextStore9Category();
        }
    }

    /**
     * Slot 10 category level, finishing under key 27 and slot number 10.
     */
    private void loadNextStore10Category(){
        mLoadingCategory10++;
        if(mLoadingCategory10 < mStoreCategories10.size()){
            Log.i("UPDATE_SERVICE", "Updating store10 cat: " + mLoadingCategory10 + " of " + mStoreCategories10.size());
            mWSStore10.getStoreSubCategory(mStore10ID, mStoreCategories10.get(mLoadingCategory10).getID(), mSessionManager.getLanguage("fr"), "fr");
        } else {
            Log.i("UPDATE_SERVICE", "Finish update store10");
            if(mUpdating.containsKey(UpdateType.UPDATE_STORE10)){
                if(mUpdating.get(UpdateType.UPDATE_STORE10).version > 0){
                    mSessionManager.setStoreVersion(10, mUpdating.get(UpdateType.UPDATE_STORE10).version);
                }
                mUpdating.remove(UpdateType.UPDATE_STORE10);
                if(isUpdateAll){
                    checkToFinishUpdateAll();
                }
            }
        }
    }

    /**
     * Slot 10 sub-category level; when the sub-categories run out it goes back to
     * loadNextStore10Category.
     */
    private void loadNextStore10SubCategory(){
        mLoadingSubCategory10++;
        if(mLoadingSubCategory10 < mStoreSubCategories10.size()){
            Log.i("UPDATE_SERVICE", "Updating store10 subcat: " + mLoadingSubCategory10 + " of " + mStoreSubCategories10.size());
            mWSStore10.getStoreItems(mStore10ID, mStoreSubCategories10.get(mLoadingSubCategory10).getID(), mSessionManager.getLanguage("fr"), "fr");
        } else {
            loadNextStore10Category();
        }
    }

    // Store id of the first configured store whose type is 10 or 11, or 0 if none
    private long getStoreId(){
        // Types are read with "1" as fallback and parsed with Integer.parseInt. Slots are checked
        // in order 1 to 10 and the first with type 10 or 11 wins. Example: if slot 1 has type 1
        // and slot 2 has type 11, StoreId2 is returned as a long.
        int type1 = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId1", "1"));
        if(type1 == 10 || type1 == 11){
            return Long.parseLong(mTAConfigs.getConfig("StoreId1", "0"));
        }
        int type2 = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId2", "1"));
        if(type2 == 10 || type2 == 11){
            return Long.parseLong(mTAConfigs.getConfig("StoreId2", "0"));
        }
        int type3 = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId3", "1"));
        if(type3 == 10 || type3 == 11){
            return Long.parseLong(mTAConfigs.getConfig("StoreId3", "0"));
        }
        int type4 = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId4", "1"));
        if(type4 == 10 || type4 == 11){
            return Long.parseLong(mTAConfigs.getConfig("StoreId4", "0"));
        }
        int type5 = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId5", "1"));
        if(type5 == 10 || type5 == 11){
            return Long.parseLong(mTAConfigs.getConfig("StoreId5", "0"));
        }
        int type6 = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId6", "1"));
        if(type6 == 10 || type6 == 11){
            return Long.parseLong(mTAConfigs.getConfig("StoreId6", "0"));
        }
        int type7 = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId7", "1"));
        if(type7 == 10 || type7 == 11){
            return Long.parseLong(mTAConfigs.getConfig("StoreId7", "0"));
        }
        int type8 = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId8", "1"));
        if(type8 == 10 || type8 == 11){
            return Long.parseLong(mTAConfigs.getConfig("StoreId8", "0"));
        }
        int type9 = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId9", "1"));
        if(type9 == 10 || type9 == 11){
            return Long.parseLong(mTAConfigs.getConfig("StoreId9", "0"));
        }
        int type10 = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId10", "1"));
        if(type10 == 10 || type10 == 11){
            return Long.parseLong(mTAConfigs.getConfig("StoreId10", "0"));
        }
        // When no slot qualifies the result is 0, which the cart request and the country table
        // then use.
        return 0;
    }

    /**
     * Final step of the config-only chain: it re-reads flags and ids from the new configs, then
     * broadcasts a short list of sections. These intents have no is_update_all extra, so each one
     * sets isUpdateAll to false in the receiver.
     */
    private void updateMain(){
        isFail = false;
        reloadIsShowParam();
        reloadSomeParam();

        // The checks pair with updateTypes by position: MyApps follows isShowMyApps, notifications
        // follow isShowNotify, and the rest always go. With the four-entry list the fifth check is
        // never reached.
        boolean[] isShowChecks = new boolean[]{isShowMyApps, true, isShowNotify, true, true};

        List<Integer> updateTypes = null;
        String placeHomeId = mTAConfigs.getConfig("PlaceHomeTypeId");
        // These six home values add UPDATE_HOME; any other value leaves home out of the list.
        if("NW".equals(placeHomeId) || "N2".equals(placeHomeId) || "SL".equals(placeHomeId) || "S2".equals(placeHomeId)
            || "EV".equals(placeHomeId) || "E2".equals(placeHomeId)){
            updateTypes = Arrays.asList(new Integer[]{UpdateType.UPDATE_MYAPPS, UpdateType.UPDATE_CART, UpdateType.UPDATE_NOTIFY, UpdateType.UPDATE_SETTINGS, UpdateType.UPDATE_HOME});
        } else {
            updateTypes = Arrays.asList(new Integer[]{UpdateType.UPDATE_MYAPPS, UpdateType.UPDATE_CART, UpdateType.UPDATE_NOTIFY, UpdateType.UPDATE_SETTINGS});
        }

        // One intent object is reused: putExtra replaces "type" on each pass, and sendBroadcast
        // sends the extras it holds at that moment.
        Intent updateIcon = new Intent("com.sollatra.FFTriathlon.sevices.UpdateService");
        for(int i=0;i<updateTypes.size();i++){
            if(isShowChecks[i]){
                updateIcon.putExtra("type", updateTypes.get(i));
                sendBroadcast(updateIcon);
            }
        }
        // Sent right after the section broadcasts are queued, not after their results arrive.
        sendBroadcast(new Intent("com.sollatra.FFTriathlon.sevices.UpdateService.UpdateAllCompleted"));
    }

    /**
     * Full refresh: resets both trackers, plants the UPDATE_ALL marker with version 0, then
     * broadcasts one intent per enabled section back to this service's receiver.
     */
    private void updateAll(){
        isFail = false;
        reloadIsShowParam();
        reloadSomeParam();
        mUpdating.clear();
        mUpdateAll.clear();
        // The marker's version is 0, so checkToFinishUpdateAll does not call setAppVersion when
        // this run finishes.
        mUpdating.put(UpdateType.UPDATE_ALL, new UpdateBean(UpdateType.UPDATE_ALL, 0));
        // Both arrays have 31 entries and pair by position. Alerts, home, settings and how-to
        // always go, and the rest follow their flags. The loop also stops at the shorter array, so
        // a type added without a matching check is skipped.
        boolean[] isShowChecks = new boolean[]{true,isShowAnnonceo, isShowCart, isShowEvent, true, isShowMyApps, isShowMyContact, isShowMyContact2, isShowMyContact3, isShowMyContact4, isShowMyContact5, isShowMyCoupon, isShowMyPlace, isShowMyVideo, isShowNews, isShowNotify, isShowPicture, true, isShowStore1, isShowStore2, isShowStore3, isShowItinary, isShowOnCall, isShowStore4, isShowStore5, isShowStore6,isShowStore7, isShowStore8, isShowStore9, isShowStore10, true};
        int[] updateTypes = new int[]{UpdateType.UPDATE_ALERT, UpdateType.UPDATE_ANNONCEO, UpdateType.UPDATE_CART, UpdateType.UPDATE_EVENT, UpdateType.UPDATE_HOME, UpdateType.UPDATE_MYAPPS, UpdateType.UPDATE_MYCONTACTS, UpdateType.UPDATE_MYCONTACTS2, UpdateType.UPDATE_MYCONTACTS3, UpdateType.UPDATE_MYCONTACTS4, UpdateType.UPDATE_MYCONTACTS5, UpdateType.UPDATE_MYCOUPONS, UpdateType.UPDATE_MYPLACES, UpdateType.UPDATE_MYVIDEOS, UpdateType.UPDATE_NEWS, UpdateType.UPDATE_NOTIFY, UpdateType.UPDATE_PICTURES, UpdateType.UPDATE_SETTINGS, UpdateType.UPDATE_STORE1, UpdateType.UPDATE_STORE2, UpdateType.UPDATE_STORE3, UpdateType.UPDATE_ITINARY, UpdateType.UPDATE_ONCALL, UpdateType.UPDATE_STORE4, UpdateType.UPDATE_STORE5, UpdateType.UPDATE_STORE6, UpdateType.UPDATE_STORE7, UpdateType.UPDATE_STORE8, UpdateType.UPDATE_STORE9, UpdateType.UPDATE_STORE10, UpdateType.UPDATE_HOW_TO};

        // is_update_all set to true makes the receiver set isUpdateAll, so section completions
        // call checkToFinishUpdateAll.
        Intent updateIcon = new Intent("com.sollatra.FFTriathlon.sevices.UpdateService").putExtra("is_update_all",true);
        for(int i=0;i<updateTypes.length && i<isShowChecks.length;i++){
            if(isShowChecks[i]){
                // Each section is tracked in mUpdating while it runs; checkToFinishUpdateAll
                // completes once only the UPDATE_ALL marker is left.
                updateIcon.putExtra("type", updateTypes[i]);
                sendBroadcast(updateIcon);
            }
        }
    }

    /**
     * Ends a full or config-only run. With the marker present and isFail false, the two tracker
     * sizes add up to 1 only when mUpdateAll is empty and the marker is the only mUpdating entry.
     * Example: mUpdating {0, 7} and mUpdateAll {13} give 3; once 7 and 13 finish the sum is 1 and
     * the run closes.
     */
    private void checkToFinishUpdateAll(){
        if(mUpdating.containsKey(UpdateType.UPDATE_ALL) && mUpdateAll.size() + mUpdating.size() == 1 && !isFail){
            UpdateBean bean = mUpdating.get(UpdateType.UPDATE_ALL);
            if(bean.version > 0){
                mSessionManager.setAppVersion(bean.version);
            }
            mUpdating.remove(UpdateType.UPDATE_ALL);
            Log.i("UPDATE_SERVICE", "Finish Update All");
        } else if(isFail){
            // With isFail set, the marker and mUpdateAll are dropped even while mUpdating still
            // holds running sections. Those sections keep running and finish on their own.
            mUpdating.remove(UpdateType.UPDATE_ALL);
            mUpdateAll.clear();
        }
    }

    /**
     * Cancels controls and the on-call task, then empties mUpdating. mUpdateAll keeps its entries,
     * so home, notifications, cart, settings and MyApps stay marked pending until their results
     * arrive or updateAll clears them.
     */
    private void cancelAll(){
        if(mWSConfigs != null){
            mWSConfigs.cancel();
        }

        if(mWSGetAds != null){
            mWSGetAds.cancel();
        }

        if(mWSGetContacts != null){
            mWSGetContacts.cancel();
        }

        if(mWSGetContacts2 != null){
            mWSGetContacts2.cancel();
        }

        if(mWSGetContacts3 != null){
            mWSGetContacts3.cancel();
        }

        if(mWSGetCoupons != null){
            mWSGetCoupons.cancel();
        }

        if(mWSGetEventCategories != null){
            mWSGetEventCategories.cancel();
        }

        if(mWSGetEventCategories != null){
            mWSGetEventCategories.cancel();
        }

        if(mWSGetEvents != null){
            mWSGetEvents.cancel();
        }

        if(mWSGetEventsHome != null){
            mWSGetEventsHome.cancel();
        }

        if(mWSGetEventsNewsHome != null){
            mWSGetEventsNewsHome.cancel();
        }

        if(mWSGetLanguage != null){
            mWSGetLanguage.cancel();
        }

        if(mWSGetNews != null){
            mWSGetNews.cancel();
        }

        if(mWSGetNewsHome != null){
            mWSGetNewsHome.cancel();
        }

        if(mWSGetNotify != null){
            mWSGetNotify.cancel();
        }

        if(mWSGetPictures != null){
            mWSGetPictures.cancel();
        }
        if(mWSGetPictures != null){
            mWSGetPictures.cancel();
        }

        if(mWSGetPlaceEvent != null){
            mWSGetPlaceEvent.cancel();
        }

        if(mWSGetPlaces != null){
            mWSGetPlaces.cancel();
        }

        if(mWSGetThemeCates != null){
            mWSGetThemeCates.cancel();
        }

        if(mWSGetThemes != null){
            mWSGetThemes.cancel();
        }

        if(mWSGetVersion != null){
            mWSGetVersion.cancel();
        }

        if(mWSGetVideos != null){
            mWSGetVideos.cancel();
        }

        if(mWSStore1 != null){
            mWSStore1.cancel();
        }
        if(mWSStore2 != null){
            mWSStore2.cancel();
        }
        if(mWSStore3 != null){
            mWSStore3.cancel();
        }

        if(mWSTranslations != null){
            mWSTranslations.cancel();
        }

        if(mWsGetAlertDevice != null){
            mWsGetAlertDevice.cancel();
        }

        if(mWSGetItinary != null){
            mWSGetItinary.cancel();
        }

        if(mWSGetItinaryPlaces != null){
            mWSGetItinaryPlaces.cancel();
        }

        if(mWsGetOnCall != null){
            mWsGetOnCall.cancel(true);
        }

        mUpdating.clear();
    }

    private void clearCacheMainData(){
        // IMAGES
        Map<String, ?> all = mTAConfigs.getAll();
        // Every config value that is a String containing "/" is treated as an image URL. If a file
        // for it is in the disc cache, that file is deleted, so the image has to be fetched again.
        for(String key : all.keySet()){
            Object value = all.get(key);
            if(value instanceof String){
                String imageUrl = value.toString();
                if(imageUrl.contains("/")){
                    // getDiscCache().get gives the File the cache uses for that URL; the exists
                    // check means delete runs only on files that are there.
                    File cacheFile = ImageLoader.getInstance().getDiscCache().get(imageUrl);
                    if(cacheFile.exists()){
                        cacheFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Only on-call tasks are handled. The on-call version from key 30 is saved when positive, the
     * key is dropped, and the full-run check follows only when isUpdateAll is set.
     */
    @Override
    public void onConnectionSuccess(BaseTask apiTask, Object result) {
        if(apiTask instanceof LoadOnCallDataTask){
            Log.i("UPDATE_SERVICE", "Finish Update OnCall");
            if(mUpdating.get(UpdateType.UPDATE_ONCALL).version > 0){
                mSessionManager.setOnCallVersion(mUpdating.get(UpdateType.UPDATE_ONCALL).version);
            }
            mUpdating.remove(UpdateType.UPDATE_ONCALL);
            if(isUpdateAll){
                checkToFinishUpdateAll();
            }
        }
    }

    @Override
    public void onConnectionError(BaseTask apiTask, Exception e) {
        // An on-call failure drops key 30 only. It neither sets isFail nor calls
        // checkToFinishUpdateAll, and the tables cleared by the receiver stay empty.
        if(apiTask instanceof LoadOnCallDataTask){
            mUpdating.remove(UpdateType.UPDATE_ONCALL);
        }
    }

    /**
     * Nothing needs doing when a task or a control opens its connection.
     */
    @Override
    public void onConnectionOpen(BaseTask apiTask) {

    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start that names an update type hands it on to the receiver registered in onCreate.
        if (intent != null && intent.hasExtra("type")) {
            // putExtras copies every extra, so "type", "version", "is_update_all" and "reload"
            // reach the receiver unchanged. A start intent without "type" does nothing here.
            sendBroadcast(new Intent(ACTION_UPDATE).putExtras(intent));
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until another start arrives.
        return START_NOT_STICKY;
    }

    /**
     * Binding is not supported; returning null means no client can bind to the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Codes carried in the "type" extra, also used as the keys of mUpdating and mUpdateAll.
     */
    public class UpdateType {
        public static final int UPDATE_ALL = 0;
        public static final int UPDATE_STORE1 = 1;
        public static final int UPDATE_STORE2 = 2;
        public static final int UPDATE_STORE3 = 3;
        public static final int UPDATE_HOME = 4;
        public static final int UPDATE_EVENT = 5;
        public static final int UPDATE_NEWS = 6;
        public static final int UPDATE_PICTURES = 7;
        public static final int UPDATE_MYCONTACTS = 8;
        public static final int UPDATE_MYVIDEOS = 9;
        public static final int UPDATE_MYPLACES = 10;
        public static final int UPDATE_MYCOUPONS = 11;
        public static final int UPDATE_ANNONCEO = 12;
        public static final int UPDATE_MYAPPS = 13;
        public static final int UPDATE_CART = 14;
        public static final int UPDATE_NOTIFY = 15;
        public static final int UPDATE_SETTINGS = 16;
        public static final int UPDATE_ALERT = 17;
        public static final int UPDATE_MYCONTACTS2 = 18;
        public static final int UPDATE_MYCONTACTS3 = 19;
        public static final int UPDATE_ITINARY = 20;
        public static final int UPDATE_STORE4 = 21;
        public static final int UPDATE_STORE5 = 22;
        public static final int UPDATE_STORE6 = 23;
        public static final int UPDATE_STORE7 = 24;
        public static final int UPDATE_STORE8 = 25;
        public static final int UPDATE_STORE9 = 26;
        public static final int UPDATE_STORE10 = 27;
        public static final int UPDATE_MYCONTACTS4 = 28;
        public static final int UPDATE_MYCONTACTS5 = 29;
        public static final int UPDATE_ONCALL = 30;
        public static final int UPDATE_HOW_TO = 31;
        /**
         * Types 32 to 34 have no case in onReceive, so a broadcast with one of them does nothing
         * here.
         */
        public static final int UPDATE_CHAT_BOT = 32;
        public static final int UPDATE_EMAT = 33;
        public static final int UPDATE_IA = 34;
        /**
         * The negative codes control the service rather than name a section. RELOAD is also the
         * default when "type" is missing.
         */
        public static final int CANCEL = -2;
        public static final int RELOAD = -1;
    }
}
