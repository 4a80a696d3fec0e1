package com.sollatra.FFTriathlon.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.sollatra.FFTriathlon.controls.db.main.StoreItemsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.StoreSubCategoriesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.ThemeCategoriesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.ThemesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.VideosTableAdapter;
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
import com.sollatra.FFTriathlon.controls.ws.main.HomeEventNewsWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.ItinaryWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.MyContactsWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.NotifyWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.PicturesWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.StoreWSControl;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Service that rewrites local tables from web-service responses. Pending work is tracked in
 * mUpdating and mUpdateAll, and nested data is loaded by walking index cursors over each parent
 * list.
 */
public class UpdateService extends Service implements WebServiceCommunicatorListener, ApiListener{
	
	/**
	 * These hold the last parsed category and sub-category lists per store slot. The store cursors
	 * index into them, and each new response replaces them.
	 */
	private List<StoreCategory> mStoreCategories1;
	private List<StoreSubCategory> mStoreSubCategories1;
	
	private List<StoreCategory> mStoreCategories2;
	private List<StoreSubCategory> mStoreSubCategories2;
	
	private List<StoreCategory> mStoreCategories3;
	private List<StoreSubCategory> mStoreSubCategories3;
	
	private List<StoreCategory> mStoreCategories4;
	private List<StoreSubCategory> mStoreSubCategories4;
	
	private List<StoreCategory> mStoreCategories5;
	private List<StoreSubCategory> mStoreSubCategories5;
	
	private List<StoreCategory> mStoreCategories6;
	private List<StoreSubCategory> mStoreSubCategories6;
	
	private List<StoreCategory> mStoreCategories7;
	private List<StoreSubCategory> mStoreSubCategories7;
	
	private List<StoreCategory> mStoreCategories8;
	private List<StoreSubCategory> mStoreSubCategories8;
	
	private List<StoreCategory> mStoreCategories9;
	private List<StoreSubCategory> mStoreSubCategories9;
	
	private List<StoreCategory> mStoreCategories10;
	private List<StoreSubCategory> mStoreSubCategories10;
	
	/**
	 * This may be null, in which case tasks run through AsyncTask.execute.
	 */
	private Executor mExecutor;
	
	private StoreCategoriesTableAdapter mTACategories;
	private ConfigsDataHelper mTAConfigs;
	private StoreSubCategoriesTableAdapter mTASubCategories;
	private StoreItemsTableAdapter mTAItems;
	private SessionManager mSessionManager;
	
	private EventsTableAdapter mTAEvents;
	private NewsTableAdapter mTANewsHome;
	private EventsNewsTableAdapter mTASliderHome;
	private EventsHomeTableAdapter mTAEventsHome;
	
	private PicturesTableAdapter mTAPictures;
	private GalleryCategoriesTableAdapter mTAGalleryCategories;
	private EventCategoryTableAdapter mTAEventCategories;
	private List<EventCategory> mListEventCate;
	private ArrayList<GalleryCategory> mListGalleryCate;
	/**
	 * Index into mListItinary of the itinerary whose places are loading. It is set to -1 before
	 * each walk.
	 */
	private int mLoadingItinary;
	
	private List<SubTheme> mListThemeAds;
	private List<SubTheme> mListSubThemeAds;
	private List<AdsItem> mListAds;
	private List<Itinary> mListItinary;
	/**
	 * Both are parsed with Long.parseLong where used, so they must hold decimal long values.
	 */
	private String mFunSpotId;
	private String mArticleID;
	/**
	 * IDs of the ten store slots, compared with StoreWSControl.getStoreId() to route store
	 * results.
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
	private HowToTableAdapter mHowToTableAdapter;
	
	private PlacesTableAdapter mTAMyPlaces;
	private PlaceEventsTableAdapter mTAPlaceEvent;
	private CouponsTableAdapter mTACoupons;
	private ThemeCategoriesTableAdapter mTAThemeCategories;
	private ArrayList<ThemeCategory> mListThemeCate;
	private AdsThemeTableAdapter mTAAdsTheme;
	private AdsSubThemesTableAdapter mTAAdsSubTheme;
	private AdsTableAdapter mTAAds;
	private AdsImageTableAdapter mTAImageAds;
	private LanguagesTableAdapter mTALanguage;
	private AlertsTableAdapter mTAAlert;
	private ThemesTableAdapter mTAThemes;
	private StoreCountriesTableAdapter mTAStoreCountries;
	private NotifyThemesTableAdapter mTANotify;
	private VideosTableAdapter mTAMyVideos;
	private MyContactsTableAdapter mTAMyContacts;
	private MyContacts2TableAdapter mTAMyContacts2;
	private MyContacts3TableAdapter mTAMyContacts3;
	private MyContacts4TableAdapter mTAMyContacts4;
	private MyContacts5TableAdapter mTAMyContacts5;
	private TranslationsDataHelper mTAtranslations;
	private ConfigsWSControl mWSConfigs;
	private GetNewsWSControl mWSGetNews;
	private GetNewsWSControl mWSGetNewsHome;
	private HomeEventNewsWSControl mWSGetEventsNewsHome;
	private GetEventsHomeWSControl mWSGetEventsHome;
	private GetEventCategoriesWSControl mWSGetEventCategories;
	private GetEventsLanguageWSControl mWSGetEvents;
	private GetPlaceWSControl mWSGetPlaces;
	private GetPlaceEventsWSControl mWSGetPlaceEvent;
	private GetCouponsWSControl mWSGetCoupons;
	private GetThemeCategoriesWSControl mWSGetThemeCates;
	private GetThemesWSControl mWSGetThemes;
	private NotifyWSControl mWSGetNotify;
	private PicturesWSControl mWSGetPictures;
	private MyContactsWSControl mWSGetContacts;
	private MyContactsWSControl mWSGetContacts2;
	private MyContactsWSControl mWSGetContacts3;
	private MyContactsWSControl mWSGetContacts4;
	private MyContactsWSControl mWSGetContacts5;
	private GetLanguageDeviceWSControl mWSGetLanguage;

	// Turns the result of each web-service call into local data, mostly through a background task.
	@Override
	@SuppressLint("NewApi")
	public void onConnectionDone(final BaseWSControl context, WebServiceCommunicator.WebServiceFlag theTag, String theResult) {
		AsyncTask<String, Void, Void> theTask = null;
		switch (theTag) {
		case GET_CONFIG_LANGUAGE:
			// Config results are written on the calling thread, not in a task.
			ArrayList<IPair> theConfigs = mWSConfigs.parseConfigs(theResult);
			mTAConfigs.clear();
			mTAConfigs.saveAll(theConfigs);
			
			//Clear Datas cache
			clearCacheMainData();
			ImageLoader.getInstance().getMemoryCache().clear();
			
			// Translations are requested only after configs are saved and both caches cleared. The
			// GET_TRANSLATION result then calls updateMain, so the main update follows configs and
			// translations.
			mWSTranslations.getTranslation(mSessionManager.getLanguage("fr"), "fr");
			
			break;
			
		case GET_EVENT_NEWS_HOME:
			theTask = new AsyncTask<String, Void, Void>() {

				@Override
				protected Void doInBackground(String... theResult) {
					// The parameter shadows the outer theResult, and index 0 is the same string
					// passed to the task at the end of the method.
					List<EventNews> theList = mWSGetEventsNewsHome.parseEventNews(theResult[0]);
					
					mTASliderHome.clear();
					
					for (int i = 0; i < theList.size(); i++) {
						mTASliderHome.addEvent(theList.get(i), i);
					}
					
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					// The slider, home news and home events results each pass 4 to
					// mUpdateAll.remove before checking for completion.
					mUpdateAll.remove(4);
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
					
					// Home news use true for both clear and add, while GET_NEWS uses false with
					// the same adapter. The flag must match between clear and add.
					mTANewsHome.clearNews(true);
					
					for (int i = 0; i < theList.size(); i++) {
						mTANewsHome.addNew(theList.get(i), i, true);
					}
					
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					mUpdateAll.remove(4);
					Log.i("UPDATE_SERVICE", "Finish Update Home");
					checkToFinishUpdateAll();
				}
				
			};
			
			break;
			
			case GET_EVENT_HOME:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						List<Event> theList = mWSGetEventsHome.parseEvents(theResult[0], true);
						
						mTAEventsHome.clearEvents();
						
						for (int i = 0; i < theList.size(); i++) {
							mTAEventsHome.addEvent(theList.get(i), i);
						}
						
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						mUpdateAll.remove(4);
						Log.i("UPDATE_SERVICE", "Finish Update Home");
						checkToFinishUpdateAll();
					}
					
				};
				
				break;
				
		case GET_EVENT_CATEGORY:
			theTask = new AsyncTask<String, Void, Void>() {

				@Override
				protected Void doInBackground(String... theResult) {
					mListEventCate = mWSGetEventCategories.parseEventCategories(theResult[0]);
					mTAEventCategories.clearEventCategories();
					
					for (int i = 0; i < mListEventCate.size(); i++) {
						mTAEventCategories.addEventCategory(mListEventCate.get(i), i);
					}
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					// Reset before loadNextEventCategory walks the fresh list. Each
					// GET_EVENT_LANGUAGE result is written against the category at
					// mLoadingEventCate.
					mLoadingEventCate = -1;
					
					loadNextEventCategory();
				}
				
			};
			
			break;
			
			case GET_EVENT_LANGUAGE:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
						// The cursor must still index the category whose events were requested.
						// The next category is loaded only from onPostExecute below.
						EventCategory theEvent = mListEventCate.get(mLoadingEventCate);

						//Parse Events
						List<Event> theEvents = mWSGetEvents.parseEvents(theResult[0]);

						// Only this category's events are replaced, ordered by their position in
						// the response starting at 0.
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
						// version in the session. Entry 6 must still be in mUpdating here.
						// Completion is checked only during a full update.
						if (mUpdating.get(6).version > 0)
							mSessionManager.setNewVersion(mUpdating.get(6).version);
						
						mUpdating.remove(Integer.valueOf(6));
						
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
						
						GalleryCategory theCategory = mListGalleryCate.get(mLoadingGalleryCate);
						
						mTAPictures.clearPictures(theCategory.getId());
						
						for (Picture theItem : theItems) {
							theItem.setCatId(theCategory.getId());
							// mFunSpotId must be a decimal long; Long.parseLong throws
							// NumberFormatException otherwise. Every picture gets the same article
							// ID and the category at mLoadingGalleryCate.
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
						ArrayList<Picture> theList = mWSGetPictures.parsePictures(theResult[0]);
						// This uses the no-argument clearPictures, whereas gallery items clear by
						// category ID.
						mTAPictures.clearPictures();
						
						for (Picture theItem : theList) {
							mTAPictures.addPicture(theItem);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						if (mUpdating.get(7).version > 0)
							mSessionManager.setGalleryVersion(mUpdating.get(7).version);
						
						mUpdating.remove(Integer.valueOf(7));
						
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
						
						// The table is cleared before parsing, and each contact is stored at its
						// response position. The five contact sets use version keys 8, 18, 19, 28
						// and 29.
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
						if (mUpdating.get(18).version > 0)
							mSessionManager.setMyContact2Version(mUpdating.get(18).version);
						
						mUpdating.remove(Integer.valueOf(18));
							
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
						if (mUpdating.get(19).version > 0)
							mSessionManager.setMyContact3Version(mUpdating.get(19).version);
						
						mUpdating.remove(Integer.valueOf(19));
							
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
						if (mUpdating.get(28).version > 0)
							mSessionManager.setMyContact4Version(mUpdating.get(28).version);
						
						mUpdating.remove(Integer.valueOf(28));
						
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
						if (mUpdating.get(29).version > 0)
							mSessionManager.setMyContact5Version(mUpdating.get(29).version);
						
						mUpdating.remove(Integer.valueOf(29));
						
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
						if (mUpdating.get(8).version > 0)
							mSessionManager.setMyContactVersion(mUpdating.get(8).version);
						
						mUpdating.remove(Integer.valueOf(8));
							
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
						if (mUpdating.get(9).version > 0)
							mSessionManager.setVideoVersion(mUpdating.get(9).version);
						
						mUpdating.remove(Integer.valueOf(9));
						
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
						// The place version is not saved here. Places chain into the place-events
						// request with "fr", and GET_EVENT stores version 10 once both tables are
						// written. mArticleID must parse as a long.
						mWSGetPlaceEvent.getEvents(Long.parseLong(mArticleID),
								"fr");
					}
				};
				
				break;
			
			case GET_EVENT:
				theTask = new AsyncTask<String, Void, Void>() {
					@Override
					protected Void doInBackground(String... theResult) {
						ArrayList<Event> theItems = mWSGetEvents.parseEvents(theResult[0]);
						
						mTAPlaceEvent.clearEvents();
						
						for (int i = 0; i < theItems.size(); i++) {
							mTAPlaceEvent.addEvent(theItems.get(i), i);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						
						// Key 10 closes the two-step place update started by GET_PLACE.
						if (mUpdating.get(10).version > 0)
							mSessionManager.setPlaceVersion(mUpdating.get(10).version);
						
						mUpdating.remove(Integer.valueOf(10));
						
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
						
						// Coupons are replaced per article. mArticleID is parsed for the clear and
						// again for each coupon, so it must hold a decimal long.
						mTACoupons.clearCoupons(Long.parseLong(mArticleID));
						
						for (int i = 0; i < theItems.size(); i++) {
							Coupon theCoupon = theItems.get(i);
							
							mTACoupons.addCoupon(theCoupon, Long.parseLong(mArticleID), i);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						if (mUpdating.get(11).version > 0)
							mSessionManager.setCouponVersion(mUpdating.get(11).version);
						
						mUpdating.remove(Integer.valueOf(11));
						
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
						// The cursor must index the theme category whose themes were requested.
						ThemeCategory theC = mListThemeCate.get(mLoadingThemeCate);
						mTAThemes.clearThemes(theC.getID());
						
						if (theC != null) {
							int i = 0;
							for (Theme theT : mWSGetThemes.parseTheme(theResult[0])) {
								theT.setThemeCategoryID(theC.getID());
								theT.setOrder(i);
								// A theme whose insert throws is skipped and does not use up an
								// order slot. With A, B and C where B fails, A gets 0 and C gets
								// 1, so stored orders have no gaps.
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
						
						mUpdateAll.remove(15);
						Log.i("UPDATE_SERVICE", "Finish Update Notify");
						checkToFinishUpdateAll();
					}
					
				};
				
				break;
				
			case GET_COUNTRY:
				theTask = new AsyncTask<String, Void, Void>() {
					
					@Override
					protected Void doInBackground(String... theResult) {
						
						List<Country> theList = mWSStore1.parseStoreCountries(theResult[0]);
						
						// Countries are parsed with the store 1 control, but they are cleared and
						// stored under getStoreId().
						mTAStoreCountries.clearStoreCountries(getStoreId());
						for (int i = 0; i < theList.size(); i++) {
							mTAStoreCountries.addCountry(theList.get(i), getStoreId(), i);
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						
						mUpdateAll.remove(14);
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
							// All themes here are stored under category ID 0. Ordering stays
							// gapless when an insert throws, as in GET_THEME.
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
						
						mUpdateAll.remove(13);
						Log.i("UPDATE_SERVICE", "Finish Update MyApps");
						checkToFinishUpdateAll();
					}
					
				};
				
				break;
				
			case GET_ADS_THEMS:
				theTask = new AsyncTask<String, Void, Void>() {

					@Override
					protected Void doInBackground(String... theResult) {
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
						// This starts the ad walk: themes, then sub-themes per theme, then ads per
						// sub-theme, then images per ad. Each level reads its parent through its
						// own cursor.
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
						// mListSubThemeAds is replaced by every response, so the ad and image
						// levels always work on the sub-themes of the theme at
						// mLoadingListThemeAds.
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
						// mListAds is overwritten with each result, and that is the list
						// GET_ADS_IMAGES indexes with mLoadingListAds.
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
						// mLoadingListAds must index mListAds from the latest GET_ADS_LIST result.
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
						
						// A null parse result leaves the stored languages untouched. An empty list
						// still clears the table.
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
						
						mUpdateAll.remove(16);
						Log.i("UPDATE_SERVICE", "Finish Update Setting");
						checkToFinishUpdateAll();
					}
					
				};
				
				break;
				
			case GET_ALERT_SETTINGS:
				theTask = new AsyncTask<String, Void, Void>() {
					
					@Override
					protected Void doInBackground(String... theResult) {
						List<AlertSetting> theList = GetAlertDeviceWSControl.parseAlertSettings(theResult[0]);
						
						// A null parse result leaves the stored alerts untouched. An empty list
						// still clears the table.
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
						// when zero or negative, and checkToFinishUpdateAll is not called.
						UpdateBean theUpdate = mUpdating.get(17);
						
						mSessionManager.setAlertVersion(theUpdate.version);
						
						mUpdating.remove(Integer.valueOf(17));
						
						Log.i("UPDATE_SERVICE", "Finish Update Alert");
					}
					
				};
				
				break;
				
			case GET_ITINARY:
				theTask = new AsyncTask<String, Void, Void>() {
					
					@Override
					protected Void doInBackground(String... theResult) {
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
						
						// The cursor must index the itinerary whose places were requested.
						Itinary theItinary = mListItinary.get(mLoadingItinary);
						
						ItinaryPlacesTableAdapter.getInstance(getApplicationContext()).clearPlace(theItinary.getId());
						// Itinerary places are ordered from 1, unlike the other lists. Three
						// places get orders 1, 2 and 3.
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
				
				// Without mWsHowTo no task is set, and the stored list is kept.
				if (mWsHowTo != null) {
					// Parsing and clearing run on the calling thread. Only the inserts and the
					// detail requests run in the task.
					final List<HowTo> items = mWsHowTo.parseItemHowTo(theResult);

					mHowToTableAdapter.clear();
					// This is read once before the task, so every item is compared against the
					// same stored version.
					final int howToVersion = mSessionManager.getHowToVersion();

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... params) {

							for (int i=0; i< items.size(); i++) {
								HowTo howTo = items.get(i);

								mHowToTableAdapter.add(howTo);

								// Fetch the details again only for items whose version changed
								if (howTo.getHowToVersion() != howToVersion) {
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
				
				// Question, response and bloc results are handled on the calling thread without a
				// task. Questions are added without clearing first.
				final List<HowToQuestion> items2 = mWsHowTo.parseItemHowToQuestions(theResult);
				
				for (int i=0; i<items2.size(); i++) {
					HowToQuestion howTo = items2.get(i);
					
					
					mHowToTableAdapter.addHowToQuestion(howTo);
					
				}
				
				break;
				
			case GET_HOW_TO_LIST_RESPONSE:
				
				mWsHowTo.parseItemHowToResponses(theResult);
				
				break;
				
			case GET_HOW_TO_LIST_BLOC:
				
				mWsHowTo.parseItemHowToBlocs(theResult);
				
				break;
				
			// StoreCategory
			case GET_STORE_CATEGORY:
				// The cast requires GET_STORE_CATEGORY to come only from a StoreWSControl; any
				// other sender throws ClassCastException here. The store ID then chooses which of
				// the ten store slots takes the result.
				final int theStoreID = ((StoreWSControl) context).getStoreId();
				
				// This runs on the calling thread before the store match, so the store's
				// categories are cleared even when no branch below builds a task.
				mTACategories.clearStoreCategory(theStoreID);

				// Stores 1 to 3 are tracked in mUpdating under keys 1 to 3, and stores 4 to 10
				// under keys 21 to 27. A branch runs only when the ID matches and its key is still
				// pending. If two store IDs are equal, the first pending match wins.
				if (theStoreID == mStore1ID && mUpdating.containsKey(1)) {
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
							// The category cursor is reset here. GET_STORE_SUB_CATEGORY later
							// reads mStoreCategories1 at mLoadingCategory1, so the cursor must
							// still point at the category whose sub-categories were requested.
							mLoadingCategory1 = -1;
							loadNextStore1Category();
						}
					};
				}else if (theStoreID == mStore2ID && mUpdating.containsKey(2)) {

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
				}else if (theStoreID == mStore3ID && mUpdating.containsKey(3)) {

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
				}else if (theStoreID == mStore4ID && mUpdating.containsKey(21)) {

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
					
				}else if (theStoreID == mStore5ID && mUpdating.containsKey(22)) {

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
				}else if (theStoreID == mStore6ID && mUpdating.containsKey(23)) {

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
				}else if (theStoreID == mStore7ID && mUpdating.containsKey(24)) {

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
				}else if (theStoreID == mStore8ID && mUpdating.containsKey(25)) {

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
				}else if (theStoreID == mStore9ID && mUpdating.containsKey(26)) {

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
				}else if (theStoreID == mStore10ID && mUpdating.containsKey(27)) {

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
				break;
				
			// StoreSubCategory
			case GET_STORE_SUB_CATEGORY:
			final int theStoreID2 = ((StoreWSControl) context).getStoreId();
				
				if (theStoreID2 == mStore1ID && mUpdating.containsKey(1)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							mStoreSubCategories1 = mWSStore1.parseStoreSubCategories(theResult[0]);
							
							// The parent category comes from the cursor, not from the response, so
							// a sub-category result is stored under whatever category the cursor
							// holds when it arrives.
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
				}else if (theStoreID2 == mStore2ID && mUpdating.containsKey(2)) {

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
				}else if (theStoreID2 == mStore3ID && mUpdating.containsKey(3)) {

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
				}else if (theStoreID2 == mStore4ID && mUpdating.containsKey(21)) {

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
				}else if (theStoreID2 == mStore5ID && mUpdating.containsKey(22)) {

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
				}else if (theStoreID2 == mStore6ID && mUpdating.containsKey(23)) {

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
				}else if (theStoreID2 == mStore7ID && mUpdating.containsKey(24)) {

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
				}else if (theStoreID2 == mStore8ID && mUpdating.containsKey(25)) {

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
				}else if (theStoreID2 == mStore9ID && mUpdating.containsKey(26)) {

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
				}else if (theStoreID2 == mStore10ID && mUpdating.containsKey(27)) {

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
				// This is final so the anonymous tasks below can capture it.
				final int theStoreID3 = ((StoreWSControl) context).getStoreId();
				
				if (theStoreID3 == mStore1ID && mUpdating.containsKey(1)) {

					theTask = new AsyncTask<String, Void, Void>() {

						@Override
						protected Void doInBackground(String... theResult) {
							
							// Old items of the sub-category at mLoadingSubCategory1 are removed.
							// Each new item is then given that sub-category and this store's ID,
							// replacing any values the parser set.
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
							// Items do not reset the sub-category cursor. They hand back to the
							// sub-category walk at its current position.
							loadNextStore1SubCategory();
						}
					};
					
				}else if (theStoreID3 == mStore2ID && mUpdating.containsKey(2)) {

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
				} else if (theStoreID3 == mStore3ID && mUpdating.containsKey(3)) {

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
				}else if (theStoreID3 == mStore4ID && mUpdating.containsKey(21)) {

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
					
				}else if (theStoreID3 == mStore5ID && mUpdating.containsKey(22)) {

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
				}else if (theStoreID3 == mStore6ID && mUpdating.containsKey(23)) {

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
				}else if (theStoreID3 == mStore7ID && mUpdating.containsKey(24)) {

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
				}else if (theStoreID3 == mStore8ID && mUpdating.containsKey(25)) {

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
				}else if (theStoreID3 == mStore9ID && mUpdating.containsKey(26)) {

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
				}else if (theStoreID3 == mStore10ID && mUpdating.containsKey(27)) {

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

		case GET_TRANSLATION:
			// Translations are replaced wholesale. Receivers must register the exact action string
			// below, spelling included.
			mTAtranslations.clear();
			ArrayList<Translation> translations = mWSTranslations.parseTranslations(theResult);
			mTAtranslations.saveAll(translations);
			sendBroadcast(new Intent("com.sollatra.FFTriathlon.sevices.UpdateConfigsTranslationComplete"));
			// updateMain starts only after the completion broadcast.
			updateMain();
		}
		
		// Tasks start only here, after the switch, with theResult as the single parameter, which
		// each doInBackground reads back as theResult[0]. Cases that leave theTask null have
		// already finished on the calling thread: config, translations, how-to details, and store
		// results with no matching pending slot.
		if (theTask != null) {
			// executeOnExecutor exists only from API 11, hence the SDK check and the NewApi
			// suppression on this method. Without an executor the task falls back to execute().
			if (Build.VERSION.SDK_INT >= 11 && mExecutor != null)
				theTask.executeOnExecutor(mExecutor, theResult);
			else
				theTask.execute(theResult);
		}
	}

}
