package com.sollatra.FFTriathlon.services;

import android.app.Service;
import android.util.Log;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.SessionManager;
import com.sollatra.FFTriathlon.controls.ws.main.AnnonceoWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetEventsLanguageWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.GetThemesWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.ItinaryWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.PicturesWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.StoreWSControl;
import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.AdsItem;
import com.sollatra.FFTriathlon.objects.EventCategory;
import com.sollatra.FFTriathlon.objects.GalleryCategory;
import com.sollatra.FFTriathlon.objects.Itinary;
import com.sollatra.FFTriathlon.objects.StoreCategory;
import com.sollatra.FFTriathlon.objects.StoreSubCategory;
import com.sollatra.FFTriathlon.objects.SubTheme;
import com.sollatra.FFTriathlon.objects.ThemeCategory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service that walks remote catalogue data one request at a time. Each loadNext method moves its
 * index forward and either sends the request for that position or, once the list is used up,
 * closes the section. When a section closes, its version is saved, its key is removed from
 * mUpdating, and during a full update the overall completion check runs.
 */
public class UpdateService extends Service implements WebServiceCommunicatorListener, ApiListener {

	/******************************** PROPERTIES **************************************/
	private Map<Integer, UpdateBean> mUpdating = new LinkedHashMap<Integer, UpdateBean>();
	/**
	 * Holds sections whose completion is tracked outside mUpdating. Key 13, the theme categories,
	 * is the only one handled here.
	 */
	private Set<Integer> mUpdateAll = new LinkedHashSet<Integer>();
	private boolean isUpdateAll = false;
	private String mArticleID;
	private SessionManager mSessionManager;
	private int mLoadingItinary;

	private List<StoreCategory> mStoreCategories1;
	private List<StoreSubCategory> mStoreSubCategories1;

	/**
	 * Every index starts at -1 so that the first increment reaches position 0.
	 */
	private int mLoadingCategory1 = -1;
	private int mLoadingSubCategory1 = -1;

	private List<StoreCategory> mStoreCategories2;
	private List<StoreSubCategory> mStoreSubCategories2;

	private int mLoadingCategory2 = -1;
	private int mLoadingSubCategory2 = -1;

	private List<StoreCategory> mStoreCategories3;
	private List<StoreSubCategory> mStoreSubCategories3;

	private int mLoadingCategory3 = -1;
	private int mLoadingSubCategory3 = -1;

	private List<StoreCategory> mStoreCategories4;
	private List<StoreSubCategory> mStoreSubCategories4;

	private int mLoadingCategory4 = -1;
	private int mLoadingSubCategory4 = -1;

	private List<StoreCategory> mStoreCategories5;
	private List<StoreSubCategory> mStoreSubCategories5;

	private int mLoadingCategory5 = -1;
	private int mLoadingSubCategory5 = -1;

	private List<StoreCategory> mStoreCategories6;
	private List<StoreSubCategory> mStoreSubCategories6;

	private int mLoadingCategory6 = -1;
	private int mLoadingSubCategory6 = -1;

	private List<StoreCategory> mStoreCategories7;
	private List<StoreSubCategory> mStoreSubCategories7;

	private int mLoadingCategory7 = -1;
	private int mLoadingSubCategory7 = -1;

	private List<StoreCategory> mStoreCategories8;
	private List<StoreSubCategory> mStoreSubCategories8;

	private int mLoadingCategory8 = -1;
	private int mLoadingSubCategory8 = -1;

	private List<Itinary> mListItinary;
	private ArrayList<GalleryCategory> mListGalleryCate;
	private List<EventCategory> mListEventCate;
	private ArrayList<ThemeCategory> mListThemeCate;
	private List<SubTheme> mListSubThemeAds;
	private List<SubTheme> mListThemeAds;

	private List<AdsItem> mListAds;

	private int mLoadingGalleryCate = -1;
	private int mLoadingEventCate = -1;
	private int mLoadingThemeCate = -1;
	private int mLoadingListThemeAds = -1;
	private int mLoadingListSubThemeAds = -1;

	private int mLoadingListAds = -1;

	/**
	 * Passed with every request for the matching store.
	 */
	private int mStore1ID;
	private int mStore2ID;
	private int mStore3ID;
	private int mStore4ID;
	private int mStore5ID;
	private int mStore6ID;
	private int mStore7ID;
	private int mStore8ID;
	private ItinaryWSControl mWSGetItinaryPlaces;
	private StoreWSControl mWSStore1;
	private StoreWSControl mWSStore2;
	private StoreWSControl mWSStore3;
	private StoreWSControl mWSStore4;
	private StoreWSControl mWSStore5;
	private StoreWSControl mWSStore6;
	private StoreWSControl mWSStore7;
	private StoreWSControl mWSStore8;

	private PicturesWSControl mWSGetPictures;
	private GetEventsLanguageWSControl mWSGetEvents;
	private GetThemesWSControl mWSGetThemes;
	private AnnonceoWSControl mWSGetAds;

	/******************************** METHODS **************************************/

	private void loadNextItinary() {
		// mLoadingItinary has no -1 initializer, so its starting position depends on the value it
		// holds before the first call.
		mLoadingItinary++;
		if (mLoadingItinary < mListItinary.size()) {
			mWSGetItinaryPlaces.getItinaryPlace(mSessionManager.getAppCode(),
					mSessionManager.getLanguage("fr"), mListItinary
							.get(mLoadingItinary).getId());
		} else {
			Log.i("UPDATE_SERVICE", "Finish Update Itinary");
			// Key 20 must be in mUpdating when the list runs out. This branch reads it without
			// checking containsKey, unlike the store methods.
			if (mUpdating.get(20).version > 0)
				mSessionManager
						.setItinaryVersion(mUpdating.get(20).version);
			mUpdating.remove(20);
			if (isUpdateAll)
				checkToFinishUpdateAll();
		}

	}

	private void loadNextEventCategory() {
		mLoadingEventCate++;
		if (mLoadingEventCate < mListEventCate.size()) {
			// mArticleID must hold a decimal long. A null or non-numeric value makes parseLong
			// throw NumberFormatException before any request is sent.
			mWSGetEvents
					.getEvents(Long.parseLong(mArticleID), mListEventCate
							.get(mLoadingEventCate).getId(), "fr", mSessionManager.getLanguage("fr"));
		} else {
			Log.i("UPDATE_SERVICE", "Finish Update Event");
			// Key 5 is read without a containsKey guard, so it must still be present when the
			// event list is exhausted.
			if (mUpdating.get(5).version > 0)
				mSessionManager
						.setEventVersion(mUpdating.get(5).version);
			mUpdating.remove(5);
			if (isUpdateAll)
				checkToFinishUpdateAll();
		}
	}

	/**
	 * This is the outer level of a three-level walk: themes, then sub-themes, then ads, then
	 * images. It runs again only after the inner levels are exhausted.
	 */
	private void loadNextThemeAds() {
		mLoadingListThemeAds++;
		if (mLoadingListThemeAds < mListThemeAds.size()) {
			mWSGetAds.getSubThemeList("YOUR_ANNONCEO_APP_CODE",
					mListThemeAds.get(mLoadingListThemeAds).getID(), mSessionManager.getLanguage("fr"), "fr");
		} else {
			Log.i("UPDATE_SERVICE", "Finish Update Announceo");
			// A version of 0 or less is never saved, but the key is still removed so the section
			// counts as finished.
			if (mUpdating.get(12).version > 0)
				mSessionManager
						.setAnnonceVersion(mUpdating.get(12).version);
			mUpdating.remove(12);
			if (isUpdateAll)
				checkToFinishUpdateAll();
		}
	}

	/**
	 * When the sub-themes run out, control returns to the next theme instead of closing the ads
	 * section.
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
	 * Each ad fetches its images. When the ads run out, the walk falls back to the next sub-theme.
	 */
	private void loadNextAds() {
		mLoadingListAds++;
		if (mLoadingListAds < mListAds.size()) {
			mWSGetAds.getImages(mListAds.get(mLoadingListAds).getId(), "fr");
		} else {
			loadNextSubThemeAds();
		}
	}

	private void loadNextThemeCategory() {
		mLoadingThemeCate++;
		if (mLoadingThemeCate < mListThemeCate.size()) {
			mWSGetThemes.getThemes("YOUR_ANNONCEO_APP_CODE", mListThemeCate.get(
					mLoadingThemeCate).getID(), mSessionManager.getLanguage("fr"));
		} else if (mUpdateAll.contains(13)) {
			mUpdateAll.remove(13);
			Log.i("UPDATE_SERVICE", "Finish Update MyApps");
			checkToFinishUpdateAll();
		}
	}

	private void loadNextGalleryItem() {
		mLoadingGalleryCate++;
		if (mLoadingGalleryCate < mListGalleryCate.size()) {
			mWSGetPictures.getPicturesGallery(mListGalleryCate.get(
					mLoadingGalleryCate).getId(), "fr");
		} else if(mUpdating.containsKey(7)) {
			if (mUpdating.get(7).version > 0)
				mSessionManager
						.setGalleryVersion(mUpdating.get(7).version);
			mUpdating.remove(7);
			if (isUpdateAll)
				checkToFinishUpdateAll();
			Log.i("UPDATE_SERVICE", "Finish Update Picture");
		}
	}

	/**
	 * The store walk has two levels: each category requests its sub-categories, and each
	 * sub-category requests its items. The category index only moves forward once the sub-category
	 * list is exhausted.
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
			// This guard keeps the version from being saved twice and checkToFinishUpdateAll from
			// firing twice if the end is reached again.
			if (mUpdating.containsKey(1)) {
				if (mUpdating.get(1).version > 0)
					mSessionManager
							.setStoreVersion(1, mUpdating.get(1).version);
				mUpdating.remove(1);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

	private void loadNextStore1SubCategory() {
		// mStoreSubCategories1 is read fresh on every call, so it must already hold the
		// sub-categories of the current category before this method runs.
		mLoadingSubCategory1++;
		if (mLoadingSubCategory1 < mStoreSubCategories1.size()) {
			Log.i("UPDATE_SERVICE", "Updating store1 subcat: " + mLoadingSubCategory1
					+ " of " + mStoreSubCategories1.size());
			mWSStore1.getStoreItems(mStore1ID, mStoreSubCategories1.get(
					mLoadingSubCategory1).getID(), mSessionManager.getLanguage("fr"), "fr");
		} else {
			// When the sub-categories of one category are exhausted, the walk moves on to the next
			// category. The final exhausted sub-category list therefore leads to the store being
			// closed.
			loadNextStore1Category();
		}
	}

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
			if (mUpdating.containsKey(2)) {
				if (mUpdating.get(2).version > 0)
					mSessionManager
							.setStoreVersion(2, mUpdating.get(2).version);
				mUpdating.remove(2);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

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
			if (mUpdating.containsKey(3)) {
				if (mUpdating.get(3).version > 0)
					mSessionManager
							.setStoreVersion(3, mUpdating.get(3).version);
				mUpdating.remove(3);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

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
		mLoadingCategory4++;
		if (mLoadingCategory4 < mStoreCategories4.size()) {
			Log.i("UPDATE_SERVICE", "Updating store4 cat: " + mLoadingCategory4 + " of "
					+ mStoreCategories4.size());
			mWSStore4.getStoreSubCategory(mStore4ID, mStoreCategories4.get(
					mLoadingCategory4).getID(), mSessionManager
					.getLanguage("fr"), "fr");
		} else {
			Log.i("UPDATE_SERVICE", "Finish update store4");
			if (mUpdating.containsKey(21)) {
				if (mUpdating.get(21).version > 0)
					mSessionManager
							.setStoreVersion(4, mUpdating.get(21).version);
				mUpdating.remove(21);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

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
			if (mUpdating.containsKey(22)) {
				if (mUpdating.get(22).version > 0)
					mSessionManager
							.setStoreVersion(5, mUpdating.get(22).version);
				mUpdating.remove(22);
				if (isUpdateAll)
					checkToFinishUpdateAll();

			}
		}
	}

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
			if (mUpdating.containsKey(23)) {
				if (mUpdating.get(23).version > 0)
					mSessionManager
							.setStoreVersion(6, mUpdating.get(23).version);
				mUpdating.remove(23);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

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
			if (mUpdating.containsKey(24)) {
				if (mUpdating.get(24).version > 0)
					mSessionManager
							.setStoreVersion(7, mUpdating.get(24).version);
				mUpdating.remove(24);
				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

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
			if (mUpdating.containsKey(25)) {
				if (mUpdating.get(25).version > 0)
					mSessionManager
							.setStoreVersion(8, mUpdating.get(25).version);
				mUpdating.remove(25);

				if (isUpdateAll)
					checkToFinishUpdateAll();
			}
		}
	}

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
}
