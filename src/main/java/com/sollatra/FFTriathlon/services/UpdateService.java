package com.sollatra.FFTriathlon.services;
import android.app.Service;
import com.sollatra.FFTriathlon.controls.ApiListener;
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
import com.sollatra.FFTriathlon.controls.db.main.HowToTableAdapter;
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
import com.sollatra.FFTriathlon.controls.db.main.StoreItemsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.StoreSubCategoriesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.ThemeCategoriesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.ThemesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.VideosTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.main.AnnonceoWSControl;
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
import com.sollatra.FFTriathlon.objects.AdsItem;
import com.sollatra.FFTriathlon.objects.EventCategory;
import com.sollatra.FFTriathlon.objects.GalleryCategory;
import com.sollatra.FFTriathlon.objects.Itinary;
import com.sollatra.FFTriathlon.objects.StoreCategory;
import com.sollatra.FFTriathlon.objects.StoreSubCategory;
import com.sollatra.FFTriathlon.objects.SubTheme;
import com.sollatra.FFTriathlon.objects.ThemeCategory;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Background service that refreshes the local tables from the web services. It is both the web
 * service callback target and an ApiListener, so all responses come back to the shared fields
 * below.
 */
public class UpdateService extends Service implements
		WebServiceCommunicatorListener, ApiListener {

	/**
	 * Starts true and is not reset by anything shown here.
	 */
	private boolean isFail = true;

	private final static int MAXSIZE_OF_QUEUE = 1000;
	/**
	 * Read once when the class loads, so both pool sizes are fixed for the life of the process.
	 */
	private final static int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();

	/**
	 * These action strings are public and are matched as exact text, so any change has to be made
	 * wherever they are used as well.
	 */
	public static final String ACTION_UPDATE = "com.sollatra.FFTriathlon.sevices.UpdateService";
	public static final String TAG = "UPDATE_SERVICE";
	public static final String ACTION_UPDATE_CONFIGS_TRANSLATION_COMPLETE = "com.sollatra.FFTriathlon.sevices.UpdateConfigsTranslationComplete";
	public static final String ACTION_UPDATE_ALL_COMPLETED = "com.sollatra.FFTriathlon.sevices.UpdateService.UpdateAllCompleted";

	/**
	 * With 4 processors, CPU_COUNT + 1 gives 5 core threads and CPU_COUNT * 2 + 1 gives 9 at most.
	 * The maximum is always above the core size because CPU_COUNT is at least 1.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

	// Queue
	private Map<Integer, UpdateBean> mUpdating = new LinkedHashMap<Integer, UpdateBean>();
	/**
	 * A set, so an id added twice is only held once. LinkedHashSet keeps ids in the order they
	 * were first added, like the LinkedHashMap above, so the queue is processed in arrival order.
	 */
	private Set<Integer> mUpdateAll = new LinkedHashSet<Integer>();

	/**
	 * Not set here. It has to be assigned before any work is handed to it.
	 */
	private Executor mExecutor;

	// Update All
	private boolean isUpdateAll = false;


	private HowToWsControl mWsHowTo;
	private HowToTableAdapter mHowToTableAdapter;

	// Manager
	private GetVersionWSControl mWSGetVersion;
	private ConfigsWSControl mWSConfigs;
	private NotifyWSControl mWSGetNotify;
	private TranslationsWSControl mWSTranslations;

	private AdsTableAdapter mTAAds;
	private AdsSubThemesTableAdapter mTAAdsSubTheme;
	private AdsThemeTableAdapter mTAAdsTheme;
	private AlertsTableAdapter mTAAlert;
	private ConfigsDataHelper mTAConfigs;
	private EventsTableAdapter mTAEvents;
	private EventsHomeTableAdapter mTAEventsHome;
	private EventsNewsTableAdapter mTASliderHome;
	private EventCategoryTableAdapter mTAEventCategories;
	private LanguagesTableAdapter mTALanguage;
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
	private StoreCategoriesTableAdapter mTACategories;
	private StoreSubCategoriesTableAdapter mTASubCategories;
	private StoreItemsTableAdapter mTAItems;
	private StoreCountriesTableAdapter mTAStoreCountries;

	// WebServices
	private GetEventsHomeWSControl mWSGetEventsHome;
	/**
	 * Some web service types are used for more than one field. News and home news share
	 * GetNewsWSControl, and the two itinerary fields share ItinaryWSControl. Each field keeps its
	 * own instance so its callbacks can be told apart.
	 */
	private GetEventsLanguageWSControl mWSGetEvents;
	private GetEventCategoriesWSControl mWSGetEventCategories;
	private HomeEventNewsWSControl mWSGetEventsNewsHome;
	private GetNewsWSControl mWSGetNewsHome;
	private ItinaryWSControl mWSGetItinaryPlaces;
	private GetLanguageDeviceWSControl mWSGetLanguage;
	private GetThemeCategoriesWSControl mWSGetThemeCates;
	private GetThemesWSControl mWSGetThemes;
	private GetNewsWSControl mWSGetNews;
	private ItinaryWSControl mWSGetItinary;
	/**
	 * The five contact fields share one control type, but each has its own table adapter type,
	 * mTAMyContacts to mTAMyContacts5.
	 */
	private MyContactsWSControl mWSGetContacts;
	private MyContactsWSControl mWSGetContacts2;
	private MyContactsWSControl mWSGetContacts3;
	private MyContactsWSControl mWSGetContacts4;
	private MyContactsWSControl mWSGetContacts5;

	private AnnonceoWSControl mWSGetAds;
	private GetAlertDeviceWSControl mWsGetAlertDevice;
	private LoadOnCallDataTask mWsGetOnCall;

	private GetCouponsWSControl mWSGetCoupons;
	private GetVideosWSControl mWSGetVideos;
	/**
	 * Each numbered store N has its own control, category list, sub-category list, loading
	 * indexes, id and isShowStoreN flag. Adding or removing a store means changing all of them
	 * together. The cart uses the same control type.
	 */
	private StoreWSControl mWSStore1, mWSStore2, mWSStore3, mWSStore4, mWSStore5, mWSStore6, mWSStore7, mWSStore8, mWSStore9, mWSStore10,
			mCartWSControl;

	private PicturesWSControl mWSGetPictures;

	private GetPlaceEventsWSControl mWSGetPlaceEvent;
	private GetPlaceWSControl mWSGetPlaces;

	// Store categories and sub categories
	private List<StoreCategory> mStoreCategories1, mStoreCategories2, mStoreCategories3, mStoreCategories4, mStoreCategories5,
			mStoreCategories6, mStoreCategories7, mStoreCategories8, mStoreCategories9, mStoreCategories10;
	private List<StoreSubCategory> mStoreSubCategories1, mStoreSubCategories2, mStoreSubCategories3, mStoreSubCategories4, mStoreSubCategories5,
			mStoreSubCategories6, mStoreSubCategories7, mStoreSubCategories8, mStoreSubCategories9, mStoreSubCategories10;

	/**
	 * Every category and sub-category loading index starts at -1, below any valid list position.
	 */
	private int mLoadingCategory1 = -1;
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
	private int mLoadingGalleryCate = -1;
	private List<EventCategory> mListEventCate;
	private int mLoadingEventCate = -1;
	private ArrayList<ThemeCategory> mListThemeCate;
	private int mLoadingThemeCate = -1;

	// Advertisements
	private List<SubTheme> mListThemeAds;
	private int mLoadingListThemeAds = -1;
	private List<SubTheme> mListSubThemeAds;
	private int mLoadingListSubThemeAds = -1;
	private List<AdsItem> mListAds;
	private int mLoadingListAds = -1;

	// Other
	private SessionManager mSessionManager;
	HashMap<String, Integer> mAllVersion;

	// Itinary info
	private int mLoadingItinary;
	private List<Itinary> mListItinary;

	/**
	 * Every section flag starts false, so a section stays off until something sets its flag.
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
	private String mFunSpotId;
	/**
	 * These are ints and default to 0 until assigned, while the two ids above default to null.
	 */
	private int mStore1ID, mStore2ID, mStore3ID, mStore4ID, mStore5ID, mStore6ID, mStore7ID, mStore8ID, mStore9ID, mStore10ID;

	/**
	 * Pairs a type with a version. It is a non-static inner class, so each instance keeps a
	 * reference to the service.
	 */
	private class UpdateBean {
		int type;
		int version;

		public UpdateBean(int type, int version) {
			this.type = type;
			this.version = version;
		}

	}
}
