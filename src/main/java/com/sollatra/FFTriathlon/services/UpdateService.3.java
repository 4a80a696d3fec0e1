package com.sollatra.FFTriathlon.services;

import android.app.Service;
import android.content.IntentFilter;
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
import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Background service that builds the local table adapters and the web service controllers that
 * fill them. All controllers share one thread pool and report back to this service, which
 * implements both listener interfaces.
 */
public class UpdateService extends Service implements WebServiceCommunicatorListener, ApiListener {

    /**
     * Worked example: with a CPU_COUNT of 4 the pool keeps 5 core threads and may grow to 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private TranslationsDataHelper mTAtranslations;
    private ConfigsDataHelper mTAConfigs;
    private SessionManager mSessionManager;
    private StoreCategoriesTableAdapter mTACategories;
    private StoreSubCategoriesTableAdapter mTASubCategories;
    private GalleryCategoriesTableAdapter mTAGalleryCategories;
    private EventCategoryTableAdapter mTAEventCategories;
    private NewsTableAdapter mTANewsHome;
    private EventsNewsTableAdapter mTASliderHome;
    private EventsHomeTableAdapter mTAEventsHome;
    private StoreItemsTableAdapter mTAItems;
    private MyContactsTableAdapter mTAMyContacts;
    private MyContacts2TableAdapter mTAMyContacts2;
    private MyContacts3TableAdapter mTAMyContacts3;
    private MyContacts4TableAdapter mTAMyContacts4;
    private MyContacts5TableAdapter mTAMyContacts5;

    private PicturesTableAdapter mTAPictures;
    private VideosTableAdapter mTAMyVideos;
    private PlacesTableAdapter mTAMyPlaces;
    private CouponsTableAdapter mTACoupons;
    private GetAlertDeviceWSControl mWsGetAlertDevice;
    private GetLanguageDeviceWSControl mWSGetLanguage;
    private GetEventsLanguageWSControl mWSGetEvents;
    private GetPlaceEventsWSControl mWSGetPlaceEvent;
    private GetVersionWSControl mWSGetVersion;
    private ItinaryWSControl mWSGetItinary,mWSGetItinaryPlaces;
    private ThemeCategoriesTableAdapter mTAThemeCategories;
    private ThemesTableAdapter mTAThemes;
    private StoreCountriesTableAdapter mTAStoreCountries;
    private NotifyThemesTableAdapter mTANotify;
    private AdsTableAdapter mTAAds;
    private AdsSubThemesTableAdapter mTAAdsSubTheme;
    private AdsThemeTableAdapter mTAAdsTheme;
    private AlertsTableAdapter mTAAlert;
    private LanguagesTableAdapter mTALanguage;
    private EventsTableAdapter mTAEvents;
    private PlaceEventsTableAdapter mTAPlaceEvent;

    private AdsImageTableAdapter mTAImageAds;

    private TranslationsWSControl mWSTranslations;
    private StoreWSControl mWSStore1, mWSStore2, mWSStore3, mWSStore4, mWSStore5, mWSStore6,
            mWSStore7, mWSStore8, mWSStore9, mWSStore10;
    private ConfigsWSControl mWSConfigs;

    private AnnonceoWSControl mWSGetAds;

    private GetNewsWSControl mWSGetNewsHome;
    private GetNewsWSControl mWSGetNews;
    private GetEventsHomeWSControl mWSGetEventsHome;
    private HomeEventNewsWSControl mWSGetEventsNewsHome;
    private GetEventCategoriesWSControl mWSGetEventCategories;

    private MyContactsWSControl mWSGetContacts, mWSGetContacts2, mWSGetContacts3, mWSGetContacts4, mWSGetContacts5;
    private PicturesWSControl mWSGetPictures;
    private GetVideosWSControl mWSGetVideos;
    private GetPlaceWSControl mWSGetPlaces;
    private GetCouponsWSControl mWSGetCoupons;
    private GetThemeCategoriesWSControl mWSGetThemeCates;
    private GetThemesWSControl mWSGetThemes;
    private NotifyWSControl mWSGetNotify;
    private StoreWSControl mCartWSControl;
    private HowToWsControl mWsHowTo;

    private int mStore1ID, mStore2ID, mStore3ID, mStore4ID, mStore5ID, mStore6ID, mStore7ID,
            mStore8ID, mStore9ID, mStore10ID;

    private String mFunSpotId;
    private String mArticleID;

    private Executor mExecutor;

    private HowToTableAdapter mHowToTableAdapter;

    @Override
    public void onCreate() {
        super.onCreate();

        // Keep-alive is 30 * 60 = 1800 seconds, and it applies only to threads above the core
        // size. The queue holds 1000 tasks. The pool grows past CORE_POOL_SIZE only once that
        // queue is full. If the queue is full and MAXIMUM_POOL_SIZE threads are busy, a new task
        // is rejected with the executor's default policy.
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 30 * 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1000));
        // A broadcast reaches the receiver only if its action matches this string exactly,
        // including its spelling.
        registerReceiver(receiver, new IntentFilter(
                "com.sollatra.FFTriathlon.sevices.UpdateService"));
        // Order matters. The table adapters create mTAConfigs, which reloadSomeParam reads.
        // reloadSomeParam sets the store ids that createWebServiceController hands to the store
        // controllers. mExecutor is created above because every controller receives it.
        createTableAdapter();
        reloadIsShowParam();
        reloadSomeParam();
        createWebServiceController();
    }

    /**
     * Reads the store ids and article id from the stored configs.
     */
    private void reloadSomeParam() {
        // "0" is the fallback value passed for a missing key. It parses to store id 0.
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

        // Stored as a String, so no parsing and no NumberFormatException for this value.
        mArticleID = mTAConfigs.getConfig("articleid", "0");
    }

    /**
     * Creates the session manager, data helpers and table adapters.
     */
    private void createTableAdapter() {
        mSessionManager = new SessionManager(this);
        // Obtained through getInstance rather than a constructor, unlike the table adapters below.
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

        // One adapter per contacts table. The five MyContactsWSControl instances in
        // createWebServiceController follow the same split.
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

        // The ten store controllers differ only in the store id taken from the StoreIdN configs.
        // The numbering of the controller and the config key must stay aligned.
        mWSStore1 = new StoreWSControl(this, this);
        mWSStore1.setStoreId(mStore1ID);
        mWSStore1.setExecutor(mExecutor);

        // Shares the executor but gets no store id, unlike mWSStore1 to mWSStore10.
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

        // mWSGetNews and mWSGetNewsHome are separate instances of the same controller type, one
        // per list.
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

        // mWSGetItinary and mWSGetItinaryPlaces are separate instances of ItinaryWSControl.
        mWSGetItinary = new ItinaryWSControl(this, this);
        mWSGetItinary.setExecutor(mExecutor);


        mWSGetItinaryPlaces = new ItinaryWSControl(this, this);

        mWsHowTo = new HowToWsControl(this, this);

        mWSGetItinary.setExecutor(mExecutor);

    }


}
