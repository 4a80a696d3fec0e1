package com.sollatra.FFTriathlon.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.SessionManager;
import com.sollatra.FFTriathlon.controls.db.main.HomeItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.StoreItemFileTableAdapter;
import com.sollatra.FFTriathlon.controls.db.oncall.CategoryContactTableAdapter;
import com.sollatra.FFTriathlon.controls.db.oncall.CategoryTableAdapter;
import com.sollatra.FFTriathlon.controls.db.oncall.ContactTableAdapter;
import com.sollatra.FFTriathlon.controls.db.oncall.ContactWeekTableAdapter;
import com.sollatra.FFTriathlon.controls.db.oncall.PlaneTableAdapter;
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
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Service that refreshes local content from the web services when it receives a broadcast. Each
 * broadcast names one content type. The service starts that type's request unless one of that type
 * is already recorded. Network results come back through the two listener interfaces.
 */
public class UpdateService extends Service implements WebServiceCommunicatorListener, ApiListener {

    /**
     * Requests in progress, keyed by broadcast type, each with the version it was asked for. While
     * a key is present, a later broadcast of that type is ignored (store types are the exception
     * when "reload" is sent). The map keeps insertion order, so iteration follows the order the
     * requests started.
     */
    private Map<Integer, UpdateBean> mUpdating = new LinkedHashMap<>();
    /**
     * Used instead of mUpdating by types 4, 13, 14, 15 and 16. Only the type is stored here, not a
     * version.
     */
    private Set<Integer> mUpdateAll = new LinkedHashSet<>();
    /**
     * Overwritten by every broadcast from its "is_update_all" extra, which defaults to false, so
     * it reflects only the latest broadcast.
     */
    private boolean isUpdateAll = false;

    private SessionManager mSessionManager;
    private ConfigsDataHelper mTAConfigs;

    private ConfigsWSControl mWSConfigs;
    private GetVideosWSControl mWSGetVideos;

    private boolean isShowNews;
    private boolean isShowPicture;
    private boolean isShowEvent;
    private boolean isShowOnCall;
    private boolean isShowMyContact;
    private boolean isShowMyContact2;
    private boolean isShowMyContact3;
    private boolean isShowMyContact4;
    private boolean isShowMyContact5;
    private boolean isShowMyVideo;
    private boolean isShowMyPlace;
    private boolean isShowMyCoupon;
    private boolean isShowAnnonceo;
    private boolean isShowNotify;
    private boolean isShowCart;
    private boolean isShowMyApps;
    private boolean isShowItinary;

    private HowToWsControl mWsHowTo;

    /**
     * Store slot N goes with broadcast type 1, 2 or 3 for slots 1 to 3, and types 21 to 27 for
     * slots 4 to 10. The ID, the flag and the control for a slot must stay on the same type.
     */
    private int mStore1ID;
    private int mStore2ID;
    private int mStore3ID;
    private int mStore4ID;
    private int mStore5ID;
    private int mStore6ID;
    private int mStore7ID;
    private int mStore8ID;
    private int mStore9ID;
    private int mStore10ID;

    private boolean isShowStore1;
    private boolean isShowStore2;
    private boolean isShowStore3;
    private boolean isShowStore4;
    private boolean isShowStore5;
    private boolean isShowStore6;
    private boolean isShowStore7;
    private boolean isShowStore8;
    private boolean isShowStore9;
    private boolean isShowStore10;

    private String mFunSpotId;
    private String mArticleID;

    private GetEventCategoriesWSControl mWSGetEventCategories;
    private LoadOnCallDataTask mWsGetOnCall;
    private GetNewsWSControl mWSGetNews;
    private GetNewsWSControl mWSGetNewsHome;
    private HomeEventNewsWSControl mWSGetEventsNewsHome;
    private GetEventsHomeWSControl mWSGetEventsHome;
    private GetEventsLanguageWSControl mWSGetEvents;
    private PicturesWSControl mWSGetPictures;
    /**
     * Contact controls 1 to 5 answer broadcast types 8, 18, 19, 28 and 29 in that order.
     */
    private MyContactsWSControl mWSGetContacts;
    private MyContactsWSControl mWSGetContacts2;
    private MyContactsWSControl mWSGetContacts3;
    private MyContactsWSControl mWSGetContacts4;
    private MyContactsWSControl mWSGetContacts5;
    private GetCouponsWSControl mWSGetCoupons;
    private GetPlaceWSControl mWSGetPlaces;
    private GetThemeCategoriesWSControl mWSGetThemeCates;
    private GetThemesWSControl mWSGetThemes;
    private NotifyWSControl mWSGetNotify;
    private AnnonceoWSControl mWSGetAds;
    private StoreWSControl mWSStore1;
    private StoreWSControl mWSStore2;
    private StoreWSControl mWSStore3;
    private StoreWSControl mWSStore4;
    private StoreWSControl mWSStore5;
    private StoreWSControl mWSStore6;
    private StoreWSControl mWSStore7;
    private StoreWSControl mWSStore8;
    private StoreWSControl mWSStore9;
    private StoreWSControl mWSStore10;
    private StoreWSControl mCartWSControl;
    private GetAlertDeviceWSControl mWsGetAlertDevice;
    private GetLanguageDeviceWSControl mWSGetLanguage;
    private TranslationsWSControl mWSTranslations;
    private GetPlaceEventsWSControl mWSGetPlaceEvent;
    private GetVersionWSControl mWSGetVersion;
    private ItinaryWSControl mWSGetItinary;
    private ItinaryWSControl mWSGetItinaryPlaces;

    /**
     * The "type" extra selects the branch. A broadcast without it gets -1, which reloads settings
     * and cancels work. A type with no case is ignored. A missing "version" extra is recorded as
     * 0.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int version = intent.getIntExtra("version", 0);
            int type = intent.getIntExtra("type", -1);
            isUpdateAll = intent.getBooleanExtra("is_update_all", false);
            switch (type) {
                case 0:
                    // full update, or configs only
                    if (isUpdateAll) {
                        updateAll();
                    } else {
                        // Clear the home items and announce the start before fetching configs, so
                        // listeners on this action can drop stale home content first. The action
                        // string must match the receivers exactly.
                        if (!mUpdating.containsKey(0)) {
                            HomeItemTableAdapter adapter = new HomeItemTableAdapter(context);
                            adapter.clear();
                            Intent _intent = new Intent("com.sollatra.FFTriathlon.sevices.UpdateService.UpdateAllCompleted");
                            _intent.putExtra("start", true);
                            sendBroadcast(_intent);
                            mWSConfigs.getConfigs(mSessionManager.getAppCode(), mSessionManager.getLanguage("fr"), "fr");
                            mUpdating.put(0, new UpdateBean(0, version));
                        }
                    }
                    break;
                case 1:
                    // If the "reload" extra is present, this bypasses both the in-progress check
                    // and the isShowStore1 flag; only the extra's presence matters, not its value.
                    // The store item file table is cleared before each request. The same pattern
                    // repeats for every store type below.
                    if ((!mUpdating.containsKey(1) && isShowStore1) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter1 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter1.clear();
                        mWSStore1.setStoreId(mStore1ID);
                        mWSStore1.getStoreCategory(mStore1ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(1, new UpdateBean(1, version));
                    }
                    break;
                case 2:
                    if ((!mUpdating.containsKey(2) && isShowStore2) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter2 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter2.clear();
                        mWSStore2.setStoreId(mStore2ID);
                        mWSStore2.getStoreCategory(mStore2ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(2, new UpdateBean(2, version));
                    }
                    break;
                case 3:
                    if ((!mUpdating.containsKey(3) && isShowStore3) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter3 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter3.clear();
                        mWSStore3.setStoreId(mStore3ID);
                        mWSStore3.getStoreCategory(mStore3ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(3, new UpdateBean(3, version));
                    }
                    break;
                case 4:
                    // home content, chosen by the configured home type
                    if (!mUpdateAll.contains(4)) {
                        String value = mTAConfigs.getConfig("PlaceHomeTypeId");
                        if ("SP".equals(value)) {
                            // nothing to load for this home type
                        } else if ("NW".equals(value) || "N2".equals(value)) {
                            mWSGetNewsHome.getNewsHome(mArticleID, mSessionManager.getLanguage("fr"), 40);
                            mUpdateAll.add(4);
                        } else if ("SL".equals(value) || "S2".equals(value)) {
                            mWSGetEventsNewsHome.getEventNews(mArticleID, mSessionManager.getLanguage("fr"), "fr");
                            mUpdateAll.add(4);
                        } else if ("EV".equals(value) || "E2".equals(value)) {
                            // mArticleID must hold a decimal number here. Long.parseLong throws on
                            // null or on other text, and the exception would escape onReceive. The
                            // same applies to types 5 and 11.
                            mWSGetEventsHome.getEvents(Long.parseLong(mArticleID), mSessionManager.getLanguage("fr"), 40);
                            mUpdateAll.add(4);
                        } else {
                            mUpdateAll.remove(4);
                        }
                    }
                    break;
                case 5:
                    if (!mUpdating.containsKey(5) && isShowEvent) {
                        mWSGetEventCategories.getEventCategories(Long.parseLong(mArticleID), "fr", mSessionManager.getLanguage("fr"));
                        mUpdating.put(5, new UpdateBean(5, version));
                    }
                    break;
                case 30:
                    // on-call data: clear local tables, then reload
                    if (!mUpdating.containsKey(30) && isShowOnCall) {
                        ContactTableAdapter.getInstance(context).clear();
                        ContactWeekTableAdapter.getInstance(context).clear();
                        CategoryTableAdapter.getInstance(context).clear();
                        CategoryContactTableAdapter.getInstance(context).clear();
                        PlaneTableAdapter.getInstance(context).clear();
                        mWsGetOnCall = new LoadOnCallDataTask(UpdateService.this, UpdateService.this, ConfigsDataHelper.getInstance(UpdateService.this).getConfig("PlaceOnCallListId", "0"));
                        mWsGetOnCall.execute();
                        mUpdating.put(30, new UpdateBean(30, version));
                    }
                    break;
                case 6:
                    if (!mUpdating.containsKey(6) && isShowNews) {
                        // Type 6 is recorded as in progress even when mFunSpotId is null and no
                        // request is sent, so another type 6 broadcast does nothing until the
                        // entry is removed. Types 11 and 17 behave the same way when their guard
                        // fails.
                        if (mFunSpotId != null)
                            mWSGetNews.getNews(mFunSpotId, "fr", mSessionManager.getLanguage("fr"));
                        mUpdating.put(6, new UpdateBean(6, version));
                    }
                    break;
                case 7:
                    if (!mUpdating.containsKey(7) && isShowPicture) {
                        // Only the exact string "true" selects the gallery categories. Any other
                        // value, or null, loads the flat picture list.
                        if ("true".equals(mTAConfigs.getConfig("PlaceIsGalleryTheme")))
                            mWSGetPictures.getCategories(mFunSpotId, "fr");
                        else
                            mWSGetPictures.getPictures(mArticleID, "fr");
                        mUpdating.put(7, new UpdateBean(7, version));
                    }
                    break;
                case 8:
                    if (!mUpdating.containsKey(8) && isShowMyContact) {
                        mWSGetContacts.getContacts(mFunSpotId, mSessionManager.getAppCode(), "fr");
                        mUpdating.put(8, new UpdateBean(8, version));
                    }
                    break;
                case 18:
                    if (!mUpdating.containsKey(18) && isShowMyContact2) {
                        mWSGetContacts2.getContacts2(mFunSpotId, mSessionManager.getAppCode(), "fr");
                        mUpdating.put(18, new UpdateBean(18, version));
                    }
                    break;
                case 19:
                    if (!mUpdating.containsKey(19) && isShowMyContact3) {
                        mWSGetContacts3.getContacts3(mFunSpotId, mSessionManager.getAppCode(), "fr");
                        mUpdating.put(19, new UpdateBean(19, version));
                    }
                    break;
                case 28:
                    if (!mUpdating.containsKey(28) && isShowMyContact4) {
                        mWSGetContacts4.getContacts4(mFunSpotId, mSessionManager.getAppCode(), "fr");
                        mUpdating.put(28, new UpdateBean(28, version));
                    }
                    break;
                case 29:
                    if (!mUpdating.containsKey(29) && isShowMyContact5) {
                        mWSGetContacts5.getContacts5(mFunSpotId, mSessionManager.getAppCode(), "fr");
                        mUpdating.put(29, new UpdateBean(29, version));
                    }
                    break;
                case 9:
                    if (!mUpdating.containsKey(9) && isShowMyVideo) {
                        mWSGetVideos.getVideos(mFunSpotId, "fr");
                        mUpdating.put(9, new UpdateBean(9, version));
                    }
                    break;
                case 10:
                    if (!mUpdating.containsKey(10) && isShowMyPlace) {
                        mWSGetPlaces.getPlace(mSessionManager.getAppCode(), mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(10, new UpdateBean(10, version));
                    }
                    break;
                case 11:
                    if (!mUpdating.containsKey(11) && isShowMyCoupon) {
                        // The guard tests mFunSpotId, but the request parses mArticleID.
                        if (mFunSpotId != null)
                            mWSGetCoupons.getCoupons(Long.parseLong(mArticleID), "fr");
                        mUpdating.put(11, new UpdateBean(11, version));
                    }
                    break;
                case 12:
                    if (!mUpdating.containsKey(12) && isShowAnnonceo) {
                        mWSGetAds.getThemeList("YOUR_APP_ID", mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(12, new UpdateBean(12, version));
                    }
                    break;
                case 15:
                    // Types 15, 13, 14 and 16 go into mUpdateAll, not mUpdating, so their versions
                    // are not kept.
                    if (!mUpdateAll.contains(15) && isShowNotify) {
                        mWSGetNotify.getThemeList(mArticleID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdateAll.add(15);
                    }
                    break;
                case 13:
                    if (!mUpdateAll.contains(13) && isShowMyApps) {
                        String value = mTAConfigs.getConfig("PlaceAppIsChooseTheme");
                        // Only the exact string "true" selects theme categories. Anything else
                        // loads the theme list.
                        if ("true".equals(value))
                            mWSGetThemeCates.getThemeCategories("YOUR_APP_ID", mSessionManager.getLanguage("fr"), "fr");
                        else
                            mWSGetThemes.getThemes(mSessionManager.getAppCode(), "YOUR_APP_ID", "fr");
                        mUpdateAll.add(13);
                    }
                    break;
                case 14:
                    if (!mUpdateAll.contains(14) && isShowCart) {
                        mCartWSControl.getCountries("YOUR_APP_ID", getStoreId(), mSessionManager.getLanguage("fr"), "fr");
                        mUpdateAll.add(14);
                    }
                    break;
                case 16:
                    // Type 16 has no display flag, so the language list is requested on the first
                    // type 16 broadcast whatever the theme settings.
                    if (!mUpdateAll.contains(16)) {
                        mWSGetLanguage.getLanguage(mSessionManager.getAppCode(), "fr");
                        mUpdateAll.add(16);
                    }
                    break;
                case 17:
                    if (!mUpdating.containsKey(17)) {
                        String deviceId = mSessionManager.getDeviceID();
                        // The alert request needs a non-empty device id. Without one, the type is
                        // still marked in progress.
                        if (deviceId != null && deviceId.length() > 0) {
                            mWsGetAlertDevice.getAlertDevice(mSessionManager.getAppCode(), deviceId, "fr", mSessionManager.getLanguage("fr"));
                        }
                        mUpdating.put(17, new UpdateBean(17, version));
                    }
                    break;
                case 20:
                    if (!mUpdating.containsKey(20) && isShowItinary) {
                        // Unlike the other branches, this uses getLanguage with no argument.
                        mWSGetItinary.getItinaryList(mSessionManager.getAppCode(), mSessionManager.getLanguage());
                        mUpdating.put(20, new UpdateBean(20, version));
                    }
                    break;
                case 21:
                    if ((!mUpdating.containsKey(21) && isShowStore4) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter4 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter4.clear();
                        mWSStore4.setStoreId(mStore4ID);
                        mWSStore4.getStoreCategory(mStore4ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(21, new UpdateBean(21, version));
                    }
                    break;
                case 22:
                    if ((!mUpdating.containsKey(22) && isShowStore5) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter5 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter5.clear();
                        mWSStore5.setStoreId(mStore5ID);
                        mWSStore5.getStoreCategory(mStore5ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(22, new UpdateBean(22, version));
                    }
                    break;
                case 23:
                    if ((!mUpdating.containsKey(23) && isShowStore6) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter6 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter6.clear();
                        mWSStore6.setStoreId(mStore6ID);
                        mWSStore6.getStoreCategory(mStore6ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(23, new UpdateBean(23, version));
                    }
                    break;
                case 24:
                    if ((!mUpdating.containsKey(24) && isShowStore7) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter7 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter7.clear();
                        mWSStore7.setStoreId(mStore7ID);
                        mWSStore7.getStoreCategory(mStore7ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(24, new UpdateBean(24, version));
                    }
                    break;
                case 25:
                    if ((!mUpdating.containsKey(25) && isShowStore8) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter8 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter8.clear();
                        mWSStore8.setStoreId(mStore8ID);
                        mWSStore8.getStoreCategory(mStore8ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(25, new UpdateBean(25, version));
                    }
                    break;
                case 26:
                    if ((!mUpdating.containsKey(26) && isShowStore9) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter9 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter9.clear();
                        mWSStore9.setStoreId(mStore9ID);
                        mWSStore9.getStoreCategory(mStore9ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(26, new UpdateBean(26, version));
                    }
                    break;
                case 27:
                    if ((!mUpdating.containsKey(27) && isShowStore10) || intent.hasExtra("reload")) {
                        StoreItemFileTableAdapter adapter10 = new StoreItemFileTableAdapter(getApplicationContext());
                        adapter10.clear();
                        mWSStore10.setStoreId(mStore10ID);
                        mWSStore10.getStoreCategory(mStore10ID, mSessionManager.getLanguage("fr"), "fr");
                        mUpdating.put(27, new UpdateBean(27, version));
                    }
                    break;
                case -1:
                    // reload theme settings and cancel pending work
                    reloadIsShowParam();
                    reloadSomeParam();
                    cancelAll();
                    break;
                case -2:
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
                    // The on-call task is cancelled with the flag set to true, unlike the web
                    // service controls, which take no argument.
                    if (mWsGetOnCall != null) {
                        mWsGetOnCall.cancel(true);
                    }
                    break;
                case 31:
                    // There is no in-progress guard here, so every type 31 broadcast sends a new
                    // request if the control exists.
                    if (mWsHowTo != null) {
                        mWsHowTo.getHowToList(mSessionManager.getAppCode());
                    }
                    break;
            }
        }
    };

    /**
     * Holds a request in mUpdating: its broadcast type and the version passed with the broadcast
     * (0 when none was sent).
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
