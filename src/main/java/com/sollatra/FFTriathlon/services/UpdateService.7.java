package com.sollatra.FFTriathlon.services;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.controls.SessionManager;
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
import com.sollatra.FFTriathlon.controls.ws.main.ItinaryWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.MyContactsWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.NotifyWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.PicturesWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.StoreWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.TranslationsWSControl;
import com.sollatra.FFTriathlon.controls.ws.place.LoadOnCallDataTask;
import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.StoreCategory;
import com.sollatra.FFTriathlon.objects.StoreSubCategory;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateService extends Service implements WebServiceCommunicatorListener, ApiListener {
    
    private TranslationsWSControl mWSTranslations;
    private ConfigsWSControl mWSConfigs;
    private MyContactsWSControl mWSGetContacts, mWSGetContacts2, mWSGetContacts3;
    private PicturesWSControl mWSGetPictures;
    private GetEventCategoriesWSControl mWSGetEventCategories;
    private StoreWSControl mWSStore1, mWSStore2, mWSStore3, mWSStore9, mWSStore10;
    private ItinaryWSControl mWSGetItinary, mWSGetItinaryPlaces;
    private GetThemesWSControl mWSGetThemes;
    private GetVersionWSControl mWSGetVersion;
    private GetNewsWSControl mWSGetNews, mWSGetNewsHome;
    private GetPlaceWSControl mWSGetPlaces;
    private GetPlaceEventsWSControl mWSGetPlaceEvent;
    private GetThemeCategoriesWSControl mWSGetThemeCates;
    private GetVideosWSControl mWSGetVideos;
    private GetLanguageDeviceWSControl mWSGetLanguage;
    private GetEventsHomeWSControl mWSGetEventsHome;
    private HomeEventNewsWSControl mWSGetEventsNewsHome;
    private GetEventsLanguageWSControl mWSGetEvents;
    private GetAlertDeviceWSControl mWsGetAlertDevice;
    private AnnonceoWSControl mWSGetAds;
    private GetCouponsWSControl mWSGetCoupons;
    private NotifyWSControl mWSGetNotify;
    private LoadOnCallDataTask mWsGetOnCall;

    /**
     * Starts true and is set false only when updateMain or updateAll begins.
     * checkToFinishUpdateAll treats true as a failed run.
     */
    private boolean isFail = true;
    /**
     * In-flight updates keyed by UpdateType, kept in insertion order, each holding the version to
     * save when it finishes.
     */
    private Map<Integer, UpdateBean> mUpdating = new LinkedHashMap<>();
    /**
     * Update types broadcast by the current updateAll run that have not finished yet.
     */
    private Set<Integer> mUpdateAll = new LinkedHashSet<>();
    private SessionManager mSessionManager;
    private ConfigsDataHelper mTAConfigs;

    private boolean isShowEvent;
    private boolean isShowNews;
    private boolean isShowStore1;
    private boolean isShowStore2;
    private boolean isShowStore3;
    private boolean isShowAnnonceo;
    private boolean isShowMyVideo;
    private boolean isShowStore4;
    private boolean isShowStore5;
    private boolean isShowStore6;
    private boolean isShowStore7;
    private boolean isShowStore8;
    private boolean isShowStore9;
    private boolean isShowStore10;
    private boolean isShowCart;
    private boolean isShowItinary;
    private boolean isShowNotify;
    private boolean isShowMyContact;
    private boolean isShowMyContact2;
    private boolean isShowMyContact3;
    private boolean isShowMyContact4;
    private boolean isShowMyContact5;
    private boolean isShowPicture;
    private boolean isShowMyCoupon;
    private boolean isShowMyPlace;
    private boolean isShowMyApps;

    private boolean isUpdateAll = false;
    /**
     * Set to -1 so the first loadNext call moves to index 0.
     */
    private int mLoadingCategory9 = -1;
    private int mLoadingSubCategory9 = -1;
    private int mLoadingCategory10 = -1;
    private int mLoadingSubCategory10 = -1;
    private List<StoreCategory> mStoreCategories9, mStoreCategories10;
    private List<StoreSubCategory> mStoreSubCategories9, mStoreSubCategories10;
    private int mStore9ID;
    private int mStore10ID;

    /**
     * Steps through the store 9 categories one request at a time. The index starts at -1, so the
     * first call asks for category 0. mStoreCategories9 must be set before the first call. Once
     * past the last category, the store 9 version is saved only if positive, and the UPDATE_STORE9
     * entry is removed.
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
     * Requests the items of the next store 9 sub-category. When none are left, it moves on to the
     * next category, so items are fetched depth-first, category by category.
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
     * Same walk as loadNextStore9Category, for store 10 and its own indexes and lists.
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
     * Same as loadNextStore9SubCategory, for store 10.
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
            return Long.parseLong(mTAConfigs.getConfig("StoreI9", "0"));
        }
        int type10 = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId10", "1"));
        if(type10 == 10 || type10 == 11){
            return Long.parseLong(mTAConfigs.getConfig("StoreId10", "0"));
        }
        return 0;
    }

    private void updateMain(){
        isFail = false;
        reloadIsShowParam();
        reloadSomeParam();

        // Flags are paired by index with the entries of updateTypes below: my apps, cart, notify,
        // settings, then home. The first four entries are the same in both lists, so the same
        // flags apply whichever list is picked.
        boolean[] isShowChecks = new boolean[]{isShowMyApps, true, isShowNotify, true, true};

        List<Integer> updateTypes = null;
        String placeHomeId = mTAConfigs.getConfig("PlaceHomeTypeId");
        // For these six home type codes the home entry is broadcast as well. Any other value, null
        // included, leaves it out.
        if("NW".equals(placeHomeId) || "N2".equals(placeHomeId) || "SL".equals(placeHomeId) || "S2".equals(placeHomeId)
            || "EV".equals(placeHomeId) || "E2".equals(placeHomeId)){
            updateTypes = Arrays.asList(new Integer[]{UpdateType.UPDATE_MYAPPS, UpdateType.UPDATE_CART, UpdateType.UPDATE_NOTIFY, UpdateType.UPDATE_SETTINGS, UpdateType.UPDATE_HOME});
        } else {
            updateTypes = Arrays.asList(new Integer[]{UpdateType.UPDATE_MYAPPS, UpdateType.UPDATE_CART, UpdateType.UPDATE_NOTIFY, UpdateType.UPDATE_SETTINGS});
        }

        // One Intent is reused, and each putExtra overwrites "type" before its send, so every
        // broadcast carries exactly one type. Receivers must listen for this exact action string.
        Intent updateIcon = new Intent("com.sollatra.FFTriathlon.sevices.UpdateService");
        for(int i=0;i<updateTypes.size();i++){
            if(isShowChecks[i]){
                updateIcon.putExtra("type", updateTypes.get(i));
                sendBroadcast(updateIcon);
            }
        }
        // This is sent straight after the type broadcasts, without waiting for any of the updates
        // they trigger.
        sendBroadcast(new Intent("com.sollatra.FFTriathlon.sevices.UpdateService.UpdateAllCompleted"));
    }

    private void updateAll(){
        isFail = false;
        reloadIsShowParam();
        reloadSomeParam();
        mUpdating.clear();
        mUpdateAll.clear();
        // UPDATE_ALL acts as a marker entry. Its version of 0 means setAppVersion is skipped in
        // checkToFinishUpdateAll unless the entry is replaced with a positive version.
        mUpdating.put(UpdateType.UPDATE_ALL, new UpdateBean(UpdateType.UPDATE_ALL, 0));
        // This array and updateTypes are paired by index: an entry added to one must go at the
        // same position in the other. The loop stops at the shorter array, so a trailing entry
        // without a partner is never broadcast or tracked.
        boolean[] isShowChecks = new boolean[]{true,isShowAnnonceo, isShowCart, isShowEvent, true, isShowMyApps, isShowMyContact, isShowMyContact2, isShowMyContact3, isShowMyContact4, isShowMyContact5, isShowMyCoupon, isShowMyPlace, isShowMyVideo, isShowNews, isShowNotify, isShowPicture, true, isShowStore1, isShowStore2, isShowStore3, isShowItinary, isShowStore4, isShowStore5, isShowStore6,isShowStore7, isShowStore8, isShowStore9, isShowStore10};
        int[] updateTypes = new int[]{UpdateType.UPDATE_ALERT, UpdateType.UPDATE_ANNONCEO, UpdateType.UPDATE_CART, UpdateType.UPDATE_EVENT, UpdateType.UPDATE_HOME, UpdateType.UPDATE_MYAPPS, UpdateType.UPDATE_MYCONTACTS, UpdateType.UPDATE_MYCONTACTS2, UpdateType.UPDATE_MYCONTACTS3, UpdateType.UPDATE_MYCONTACTS4, UpdateType.UPDATE_MYCONTACTS5, UpdateType.UPDATE_MYCOUPONS, UpdateType.UPDATE_MYPLACES, UpdateType.UPDATE_MYVIDEOS, UpdateType.UPDATE_NEWS, UpdateType.UPDATE_NOTIFY, UpdateType.UPDATE_PICTURES, UpdateType.UPDATE_SETTINGS, UpdateType.UPDATE_STORE1, UpdateType.UPDATE_STORE2, UpdateType.UPDATE_STORE3, UpdateType.UPDATE_ITINARY, UpdateType.UPDATE_ONCALL, UpdateType.UPDATE_STORE5, UpdateType.UPDATE_STORE5, UpdateType.UPDATE_STORE6, UpdateType.UPDATE_STORE7, UpdateType.UPDATE_STORE8, UpdateType.UPDATE_STORE9, UpdateType.UPDATE_STORE10};

        Intent updateIcon = new Intent("com.sollatra.FFTriathlon.sevices.UpdateService");
        for(int i=0;i<updateTypes.length && i<isShowChecks.length;i++){
            if(isShowChecks[i]){
                // mUpdateAll is a set, so a type listed twice is tracked once.
                // checkToFinishUpdateAll only completes once this set is empty.
                mUpdateAll.add(updateTypes[i]);
                updateIcon.putExtra("type", updateTypes[i]);
                sendBroadcast(updateIcon);
            }
        }
    }

    private void checkToFinishUpdateAll(){
        // The app version is saved only when the marker is still present, nothing is pending and
        // no failure was flagged. After a failure the marker and the pending set are dropped
        // without saving a version, even if the marker was already gone.
        if(mUpdating.containsKey(UpdateType.UPDATE_ALL) && mUpdateAll.size() == 0 && !isFail){
            UpdateBean bean = mUpdating.get(UpdateType.UPDATE_ALL);
            if(bean.version > 0){
                mSessionManager.setAppVersion(bean.version);
            }
            mUpdating.remove(UpdateType.UPDATE_ALL);
            Log.i("UPDATE_SERVICE", "Finish Update All");
        } else if(isFail){
            mUpdating.remove(UpdateType.UPDATE_ALL);
            mUpdateAll.clear();
        }
    }

    /**
     * Only non-null controls are cancelled. mUpdating is emptied, but mUpdateAll and isFail are
     * left as they were.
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

    /**
     * Every String config value containing '/' is treated as an image URL. Its disc cache file is
     * deleted if one exists. Values of other types are skipped.
     */
    private void clearCacheMainData(){
        // IMAGES
        Map<String, ?> all = mTAConfigs.getAll();
        for(String key : all.keySet()){
            Object value = all.get(key);
            if(value instanceof String){
                String imageUrl = value.toString();
                if(imageUrl.contains("/")){
                    File cacheFile = ImageLoader.getInstance().getDiscCache().get(imageUrl);
                    if(cacheFile.exists()){
                        cacheFile.delete();
                    }
                }
            }
        }
    }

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
        if(apiTask instanceof LoadOnCallDataTask){
            mUpdating.remove(UpdateType.UPDATE_ONCALL);
        }
    }

    @Override
    public void onConnectionOpen(BaseTask apiTask) {

    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /**
     * Pairs an update type with the version to save once it finishes. A version of 0 or less means
     * no version is saved.
     */
    private class UpdateBean {
        
        public UpdateBean(int type, int version){
            this.type = type;
            this.version = version;
        }
        
        int type;
        int version;
        
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * These values travel as the "type" extra and act as keys in mUpdating, so they must stay
     * unique and stable. CANCEL and RELOAD are negative, so they can never clash with an update
     * type.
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
        public static final int UPDATE_CHAT_BOT = 32;
        public static final int UPDATE_EMAT = 33;
        public static final int UPDATE_IA = 34;
        public static final int CANCEL = -2;
        public static final int RELOAD = -1;
    }
}
