/*
 * Drives the app's dashboard pages, and the activities they open, under Robolectric, with a
 * SoapStandIn server answering the web-service calls from the files under DATA. setUp starts the
 * server, points Configs.SERVICE_URL_PROPERTY at its URL and saves the colour and label configs
 * that the screens read. tearDown closes the server and clears the property. Each test clicks
 * through the screens and starts each next activity from the Intent that the previous one
 * recorded. It then checks the text shown, the rows stored in the local tables and the request
 * bodies that the server logged.
 */
package com.sollatra.FFTriathlon;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollatra.FFTriathlon.activities.AddAdsActivity;
import com.sollatra.FFTriathlon.activities.AdsImagesActivity;
import com.sollatra.FFTriathlon.activities.AdsItemDetailActivity;
import com.sollatra.FFTriathlon.activities.AdsListActivity;
import com.sollatra.FFTriathlon.activities.AdsSubThemeActivity;
import com.sollatra.FFTriathlon.activities.DashboardFragmentActivity;
import com.sollatra.FFTriathlon.activities.XmlActivity;
import com.sollatra.FFTriathlon.activities.howto.HowToQuestionActivity;
import com.sollatra.FFTriathlon.activities.inventory.StoreDetailActivity;
import com.sollatra.FFTriathlon.controls.db.inventory.StoreTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.AdsImageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.HowToTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.IntranetContactWSControl;
import com.sollatra.FFTriathlon.fragments.main.AddAnnonceoResultFragment;
import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.IPair;
import com.sollatra.FFTriathlon.objects.IntranetContact;
import com.sollatra.FFTriathlon.objects.inventory.Store;
import com.sollatra.FFTriathlon.services.UpdateService;
import com.sollatra.FFTriathlon.services.UpdateServiceTest;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.SoapStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's place pages against the SOAP stand-in (data in standin/place-pages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateServiceTest.CopyingContextImpl.class)
public class PlacePagesTest {
    /**
     * The server's replies and files come from here; the titles, counts and ids asserted below
     * (Maison, Jardin, thread 102, how-to 5 with question 50, Club A) must match what it holds.
     */
    private static final File DATA = new File("src/test/resources/standin/place-pages");

    private Application context;
    private SoapStandIn standIn;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        standIn = new SoapStandIn(DATA);
        // This is set before any activity or web-service control is built, so the calls made
        // during the test go to this server.
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
        ArrayList<IPair> configs = new ArrayList<>();
        // Each row becomes one IPair, and all of them are saved in a single saveAll; the
        // TabAnnonce value is the "Annonces" title that the ads tests open and assert.
        for (String[] kv : new String[][]{{"color_text", "000000"}, {"color_nav", "1F3A5F"},
                {"color_nav_text", "FFFFFF"}, {"color_bg", "FFFFFF"}, {"TabAnnonce", "Annonces"}}) {
            IPair pair = new IPair();
            pair.setKey(kv[0]);
            pair.setValue(kv[1]);
            configs.add(pair);
        }
        ConfigsDataHelper.getInstance(context).saveAll(configs);
    }

    @After
    public void tearDown() {
        // The server is closed and the property cleared after every test, so the next setUp starts
        // from a new server and its own URL.
        standIn.close();
        System.clearProperty(Configs.SERVICE_URL_PROPERTY);
    }

    /** Runs the main looper until condition holds (20 s at most). */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 s; each pass runs the tasks queued on the main looper, then sleeps 5
        // ms so that work on other threads can post its results.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The condition is checked once more after the loop, so a timeout fails here with this
        // message rather than at a later, less clear assertion.
        assertTrue("not there in time", condition.getAsBoolean());
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails when no activity was started; the class check catches navigation to the wrong
        // screen before that screen is built.
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; the idle then runs the
        // tasks it posted along the way.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the dashboard page titled title and returns its fragment. */
    private Fragment openPage(DashboardFragmentActivity dashboard, String title) {
        LinearLayout pages = dashboard.findViewById(R.id.layout_pages);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Pages are the Buttons in layout_pages, matched on their exact text; the click's
            // fragment transaction commits only when the looper runs, hence the idle before
            // frame_page is read.
            if (title.equals(((Button) pages.getChildAt(i)).getText().toString())) {
                pages.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_page);
            }
        }
        throw new AssertionError("no page " + title);
    }

    /**
     * Applies a fixed 480×800 measure and layout pass; a RecyclerView creates its item views only
     * during layout, so without this pass getChildAt finds no child.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Builds a new dashboard on each call; its posted tasks run at the next idle, in openPage or
     * waitFor.
     */
    private DashboardFragmentActivity dashboard() {
        return Robolectric.buildActivity(DashboardFragmentActivity.class).setup().get();
    }

    @Test
    public void adsFromAThemeToAnAdsImages() throws Exception {
        DashboardFragmentActivity dashboard = dashboard();
        Fragment themes = openPage(dashboard, "Annonces");
        ListView themeList = themes.getView().findViewById(R.id.list);
        // the "add" header, then the one theme
        waitFor(() -> themeList.getAdapter() != null && themeList.getAdapter().getCount() == 2);
        // Position 1 is the theme, past the header at position 0.
        themeList.performItemClick(null, 1, 0);

        AdsSubThemeActivity subThemes = start(AdsSubThemeActivity.class, shadowOf(dashboard).getNextStartedActivity());
        assertEquals("Maison", subThemes.getNavTitle());
        ListView subList = subThemes.findViewById(R.id.list);
        waitFor(() -> subList.getAdapter() != null && subList.getAdapter().getCount() == 2);
        // Position 0, because the sub-theme list has no header; its first row is Jardin, the title
        // the ads list shows next.
        subList.performItemClick(null, 0, 0);

        AdsListActivity ads = start(AdsListActivity.class, shadowOf(subThemes).getNextStartedActivity());
        assertEquals("Jardin", ads.getNavTitle());
        ListView adsList = ads.findViewById(R.id.list);
        waitFor(() -> adsList.getAdapter() != null && adsList.getAdapter().getCount() == 2);
        adsList.performItemClick(null, 1, 0);

        AdsItemDetailActivity detail = start(AdsItemDetailActivity.class, shadowOf(ads).getNextStartedActivity());
        ViewPager pager = detail.findViewById(R.id.vpg);
        // The detail pager opens on the ad clicked in the list, position 1.
        assertEquals(1, pager.getCurrentItem());
        // instantiateItem builds the page for position 1 in a throwaway parent, so its views can
        // be read without scrolling the pager.
        View page = (View) pager.getAdapter().instantiateItem(new FrameLayout(detail), 1);
        assertEquals("Brouette", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        page.findViewById(R.id.btn_images).performClick();

        AdsImagesActivity images = start(AdsImagesActivity.class, shadowOf(detail).getNextStartedActivity());
        ViewPager imagePager = images.findViewById(R.id.vpg);
        waitFor(() -> imagePager.getAdapter() != null && imagePager.getAdapter().getCount() == 3);
        // The stored picture address begins with the server's own URL, so this check holds
        // whatever URL the server got; it reads the third image stored for thread 102.
        assertEquals(standIn.getUrl() + "/files/brouette.png", new AdsImageTableAdapter(context).get(102).get(2).getPicture());
        // The images request names the ad by its id, 102, in the theadid tag.
        assertTrue(standIn.getRequests("AnnonceoGetImages").get(0).body.contains("<tem:theadid>102</tem:theadid>"));
        // each page shows its picture, served by the stand-in
        ImageView image = (ImageView) imagePager.getAdapter().instantiateItem(new FrameLayout(images), 0);
        waitFor(() -> image.getDrawable() != null);
        // The drawable appears only after the looper has run; 8 is the pixel width of the PNG the
        // server serves.
        assertEquals(8, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void addingAnAdReachesTheResultPage() throws Exception {
        AddAdsActivity add = Robolectric.buildActivity(AddAdsActivity.class).setup().get();
        // The activity is built directly rather than from the dashboard; the idle lets it finish
        // its start-up work before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Annonces", add.getNavTitle());
        ((EditText) add.findViewById(R.id.et_title)).setText("Vélo");
        ((EditText) add.findViewById(R.id.et_description)).setText("Bon état");
        add.findViewById(R.id.btn_send).performClick();

        // The result page shows only after the server has replied; the extra idle lets that
        // fragment create its views, so tv_result can be found.
        waitFor(() -> add.getSupportFragmentManager().findFragmentById(R.id.frame_page) instanceof AddAnnonceoResultFragment);
        shadowOf(Looper.getMainLooper()).idle();
        TextView result = add.findViewById(R.id.tv_result);
        assertEquals(context.getString(R.string.add_annonceo_result), result.getText().toString());
        // The request body must carry the typed text, accents included, inside the title and
        // description tags.
        String body = standIn.getRequests("AnnonceoAddAds").get(0).body;
        assertTrue(body.contains("<tem:title>Vélo</tem:title>"));
        assertTrue(body.contains("<tem:description>Bon état</tem:description>"));
    }

    @Test
    public void aRefreshListsEachHowToOnceAndOneOpensItsQuestionWithItsResponsesAndBlocs() throws Exception {
        DashboardFragmentActivity dashboard = dashboard();
        // Android runs the refresh that the dashboard starts; Robolectric only keeps its intent.
        Robolectric.buildService(UpdateService.class, shadowOf(dashboard).getNextStartedService()).create().startCommand(0, 1);
        HowToTableAdapter table = new HowToTableAdapter(context);
        // Polls the local how-to table until how-to 5's first question (trigger id zero) is 50,
        // with two responses and one bloc stored for it.
        waitFor(() -> table.getHowToQuestionWithTriggerIdZero(5).getHowToQuestionId() == 50
                && table.getResponsesWithHowToIdAndQuestionId(5, 50).size() == 2 && table.getBlocsWithHowToIdAndQuestionId(5, 50).size() == 1);

        Fragment list = openPage(dashboard, "How to");
        RecyclerView rv = list.getView().findViewById(R.id.mRecyclerView);
        layOut(rv);
        // There has been one HowToList request so far, the refresh's; opening the page sent none
        // of its own.
        assertEquals(1, standIn.getRequests("HowToList").size());
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.getChildAt(0).performClick();

        // The screen is started through the application context, not the dashboard, so the intent
        // needs FLAG_ACTIVITY_NEW_TASK, as Android requires for a start from outside an activity.
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        HowToQuestionActivity screen = start(HowToQuestionActivity.class, intent);
        // The title bar shows the how-to's title and the question view shows question 50's text,
        // both taken from the data refreshed above.
        assertEquals("Réparer un pneu", ((TextView) screen.findViewById(R.id.mTvTitleBar)).getText().toString());
        assertEquals("Le pneu est-il crevé ?", ((TextView) screen.findViewById(R.id.mTvHowToQuestionTitle)).getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.mRecyclerViewResponses)).getAdapter().getItemCount());
        RecyclerView blocs = screen.findViewById(R.id.mRecyclerViewBlocs);
        assertEquals(1, blocs.getAdapter().getItemCount());
        // The bloc's item view exists only after layout.
        layOut(blocs);
        assertEquals("Démonte-pneu et rustine", ((TextView) blocs.getChildAt(0).findViewById(R.id.mTvHowToBlocContent)).getText().toString());
    }

    @Test
    public void anXmlRecordShowsOnlyItsConfiguredNonEmptyKeys() throws Exception {
        DashboardFragmentActivity dashboard = dashboard();
        Fragment page = openPage(dashboard, "XML");
        RecyclerView rv = page.getView().findViewById(R.id.list);
        // The section holds two records.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // the section's display type is GRI
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        layOut(rv);
        // The grid cell shows the record's title in android.R.id.text1.
        assertEquals("Club A", ((TextView) rv.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        rv.getChildAt(0).performClick();

        XmlActivity detail = start(XmlActivity.class, shadowOf(dashboard).getNextStartedActivity());
        // The detail screen is titled with the record's title.
        assertEquals("Club A", detail.getNavTitle());
        RecyclerView rows = detail.findViewById(R.id.list_detail);
        layOut(rows);
        // Nom is the title, Tel is empty and Interne is not configured: only Ville is left
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Ville", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
        assertEquals("Lyon", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void theToDoListOpensAStore() throws Exception {
        // The store is inserted straight into the store table before the dashboard is built, so
        // the Inventaire page lists it from local data, with no server reply to wait for.
        Store store = new Store();
        store.setId(3);
        store.setName("Magasin Nord");
        store.setInventories(new ArrayList<>(Arrays.asList("Rayon 1", "Rayon 2")));
        StoreTableAdapter.getInstance(context).add(store);

        DashboardFragmentActivity dashboard = dashboard();
        Fragment page = openPage(dashboard, "Inventaire");
        RecyclerView rv = page.getView().findViewById(R.id.listItem);
        layOut(rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.getChildAt(0).performClick();

        StoreDetailActivity detail = start(StoreDetailActivity.class, shadowOf(dashboard).getNextStartedActivity());
        assertEquals("Magasin Nord", detail.getNavTitle());
        // There is one row per inventory, so two here.
        assertEquals(2, ((ListView) detail.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void theIntranetContactCalls() throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        // Only the reply to INTRANET_GET_ALL_CONTACT is kept; the other callbacks do nothing, so a
        // failing call shows up only as a timeout in waitFor.
        IntranetContactWSControl control = new IntranetContactWSControl(context, new WebServiceCommunicatorListener() {
            @Override
            public void onConnectionOpen(BaseWSControl c, WebServiceCommunicator.WebServiceFlag flag) {
            }

            @Override
            public void onConnectionDone(BaseWSControl c, WebServiceCommunicator.WebServiceFlag flag, String response) {
                if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_ALL_CONTACT) {
                    reply.set(response);
                }
            }

            @Override
            public void onConnectionError(BaseWSControl c, WebServiceCommunicator.WebServiceFlag flag, String message) {
            }
        });
        // The four calls are made without waiting for one another; the wait below needs the list
        // reply and the remove request, while the search and add requests are only counted.
        control.getAllContact("CODE", 4, 0, 20);
        control.searchContact("CODE", 4, "Roy & co");
        control.addContact("CODE", 4, "8");
        control.removeContact("CODE", 4, "8");
        waitFor(() -> reply.get() != null && standIn.getRequests("IntranetRemoveContact").size() == 1);

        // getContacts parses the raw list reply into two contacts, in the order the server's data
        // holds them.
        List<IntranetContact> contacts = IntranetContactWSControl.getContacts(reply.get());
        assertEquals(2, contacts.size());
        assertEquals("Ana", contacts.get(0).getFirstName());
        assertEquals("Lin", contacts.get(1).getLastName());
        // Member id 4 goes out in the memberid tag.
        assertTrue(standIn.getRequests("IntranetGetContact").get(0).body.contains("<tem:memberid>4</tem:memberid>"));
        assertEquals(1, standIn.getRequests("IntranetSearchContact").size());
        assertEquals(1, standIn.getRequests("IntranetAddContact").size());
    }
}
