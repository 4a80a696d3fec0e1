package com.sollatra.FFTriathlon.services;
import android.app.Service;
import android.util.Log;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.StoreWSControl;
import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Background service that tracks section updates by integer code: codes for running per-section
 * fetches are held in mUpdating and those of the update-all batch in mUpdateAll, and a connection
 * error drops the matching code.
 */
public class UpdateService extends Service implements WebServiceCommunicatorListener, ApiListener {


    private ConfigsDataHelper mTAConfigs;

    private int mStore1ID=0;
    private int mStore2ID=0;
    private int mStore3ID=0;
    private int mStore4ID=0;
    private int mStore5ID=0;
    private int mStore6ID=0;
    private int mStore7ID=0;
    private int mStore8ID=0;
    private int mStore9ID=0;
    private int mStore10ID=0;
    private boolean isShowStore1 = false,
            isShowStore2 = false,
            isShowStore3 = false,
            isShowStore4 = false,
            isShowStore5 = false,
            isShowStore6 = false,
            isShowStore7 = false,
            isShowStore8 = false,
            isShowStore9 = false,
            isShowStore10 = false,
            isShowEvent = false,
            isShowNews = false,
            isShowPicture = false,
            isShowMyContact2= false,
            isShowMyContact3= false,
            isShowMyContact4= false,
            isShowMyContact5= false,
            isShowMyContact = false,
            isShowMyVideo = false,
            isShowMyCoupon = false,
            isShowMyPlace = false,
            isShowAnnonceo = false,
            isShowMyApps = false,
            isShowCart = false,
            isShowNotify = false,
            isShowItinary = false,
            isShowOnCall = false;


    /**
     * Rereads every visibility flag from the stored config; a null value or anything other than
     * the exact, case-sensitive "true" gives false.
     */
    private void reloadIsShowParam() {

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
        // MyApps is always hidden, whatever the config says.
        isShowMyApps = false;
        isShowCart = "true".equals(mTAConfigs.getConfig("PlaceIsMCom"));
        isShowNotify = "true".equals(mTAConfigs.getConfig("PlaceIsNotify"));
        isShowItinary = "true".equals(mTAConfigs.getConfig("PlaceIsItinary"));
        isShowOnCall = "true".equals(mTAConfigs.getConfig("PlaceIsOnCall"));
    }

    /**
     * Insertion order is kept, so iteration follows the order in which section updates began.
     * Removing a code that is absent does nothing.
     */
    private Map<Integer, UpdateBean> mUpdating = new LinkedHashMap<>();
    private Set<Integer> mUpdateAll = new LinkedHashSet<>();
    /**
     * Starts true, so the batch counts as failed until something clears this flag.
     */
    private boolean isFail = true;
 
    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        unregisterReceiver(receiver);

        super.onDestroy();
    }

    @Override
    public void onConnectionError(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String strError) {
        Log.d("UPDATE_SERVICE", baseWSControl.toString() + " - " + webServiceFlag);
        switch (webServiceFlag) {
            case GET_STORE_CATEGORY:
            case GET_STORE_SUB_CATEGORY:
            case GET_STORE_ITEM:
                // Only the three store flags reach this cast, and each must come from a
                // StoreWSControl, or a ClassCastException is thrown.
                StoreWSControl storeWSControl = (StoreWSControl) baseWSControl;
                int storeId = storeWSControl.getStoreId();

                // The store ID is compared to each slot in turn and only the first match is
                // removed. Slots still at their default 0 match a store ID of 0, so Store1 wins
                // that case. Slots 1 to 3 use codes 1 to 3, while slots 4 to 10 use codes 21 to
                // 27.
                if (storeId == mStore1ID) {
                    mUpdating.remove(1);
                    Log.i("UPDATE_SERVICE", "Fail Update Store1");
                } else if (storeId == mStore2ID) {
                    mUpdating.remove(2);
                    Log.i("UPDATE_SERVICE", "Fail Update Store2");
                } else if (storeId == mStore3ID) {
                    mUpdating.remove(3);
                    Log.i("UPDATE_SERVICE", "Fail Update Store3");
                } else if (storeId == mStore4ID) {
                    mUpdating.remove(21);
                    Log.i("UPDATE_SERVICE", "Fail Update Store4");
                } else if (storeId == mStore5ID) {
                    mUpdating.remove(22);
                    Log.i("UPDATE_SERVICE", "Fail Update Store5");
                } else if (storeId == mStore6ID) {
                    mUpdating.remove(23);
                    Log.i("UPDATE_SERVICE", "Fail Update Store6");
                } else if (storeId == mStore7ID) {
                    mUpdating.remove(24);
                    Log.i("UPDATE_SERVICE", "Fail Update Store7");
                } else if (storeId == mStore8ID) {
                    mUpdating.remove(25);
                    Log.i("UPDATE_SERVICE", "Fail Update Store8");
                } else if (storeId == mStore9ID) {
                    mUpdating.remove(26);
                    Log.i("UPDATE_SERVICE", "Fail Update Store9");
                } else if (storeId == mStore10ID) {
                    mUpdating.remove(27);
                    Log.i("UPDATE_SERVICE", "Fail Update Store10");
                }
                break;
            // A config or translation failure only clears code 0 and does not call
            // checkToFinishUpdateAll.
            case GET_CONFIG:
            case GET_TRANSLATION:
                mUpdating.remove(0);
                Log.i("UPDATE_SERVICE", "Fail UpdateAll");
                break;
            // Home is the only mUpdating code whose failure also marks the batch failed and runs
            // the finish check.
            case GET_NEWS_HOME:
            case GET_EVENT_NEWS_HOME:
            case GET_EVENT_HOME:
                mUpdating.remove(4);
                isFail = true;
                checkToFinishUpdateAll();
                Log.i("UPDATE_SERVICE", "Fail Update Home");
                break;
            case GET_EVENT_CATEGORY:
            case GET_EVENT_LANGUAGE:
                mUpdating.remove(5);
                Log.i("UPDATE_SERVICE", "Fail Update Event");
                break;
            case GET_NEWS:
                mUpdating.remove(6);
                Log.i("UPDATE_SERVICE", "Fail Update New");
                break;
            case GET_GALLERY_CATS:
            case GET_GALLERY_ITEMS:
            case GET_PICTURE:
                mUpdating.remove(7);
                Log.i("UPDATE_SERVICE", "Fail Update Picture");
                break;
            // Contact failures clear their codes (18, 19, 28, 29 and 8) without logging.
            case GET_MY_CONTACTS2:
                mUpdating.remove(18);
                break;
            case GET_MY_CONTACTS3:
                mUpdating.remove(19);
                break;
            case GET_MY_CONTACTS4:
                mUpdating.remove(28);
                break;
            case GET_MY_CONTACTS5:
                mUpdating.remove(29);
                break;
            case GET_MY_CONTACTS:
                mUpdating.remove(8);
                break;
            case GET_VIDEO:
                mUpdating.remove(9);
                Log.i("UPDATE_SERVICE", "Fail Update Videos");
                break;
            case GET_PLACE:
            case GET_EVENT:
                mUpdating.remove(10);
                Log.i("UPDATE_SERVICE", "Fail Update Place");
                break;
            case GET_COUPON:
                mUpdating.remove(11);
                Log.i("UPDATE_SERVICE", "Fail Update Coupon");
                break;
            // Codes 13 to 16 live in mUpdateAll, not mUpdating. Each of these failures marks the
            // batch failed and reruns the finish check after removal, so the check sees the set
            // without that code.
            case GET_THEME_CATEGORY:
            case GET_THEME:
            case GET_ALL_THEME:
                mUpdateAll.remove(13);
                isFail = true;
                checkToFinishUpdateAll();
                Log.i("UPDATE_SERVICE", "Fail Update MyApps");
                break;
            case GET_COUNTRY:
                mUpdateAll.remove(14);
                isFail = true;
                checkToFinishUpdateAll();
                Log.i("UPDATE_SERVICE", "Fail Update Cart");
                break;
            case GET_NOTIFY_THEMES:
                mUpdateAll.remove(15);
                isFail = true;
                Log.i("UPDATE_SERVICE", "Fail Update Notify");
                checkToFinishUpdateAll();
                break;
            case GET_ADS_THEMS:
            case GET_ADS_SUBTHEMES:
            case GET_ADS_LIST:
            case GET_ADS_IMAGES:
                mUpdating.remove(12);
                Log.i("UPDATE_SERVICE", "Fail Update Annonceo");
                break;

            case GET_ALERT_SETTINGS:
                mUpdating.remove(17);
                Log.i("UPDATE_SERVICE", "Fail Update Alert");
                break;
            case GET_LANGUAGE:
                mUpdateAll.remove(16);
                isFail = true;
                Log.i("UPDATE_SERVICE", "Fail Update Setting");
                checkToFinishUpdateAll();
                break;
            case GET_ITINARY:
            case GET_ITINARY_PLACES:
                mUpdating.remove(20);
                Log.i("UPDATE_SERVICE", "Fail Update Place");
                break;
        }
    }
}
