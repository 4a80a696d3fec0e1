/*
 * Runs UpdateService's refresh with Robolectric against a SoapStandIn serving the place data, then
 * reads row counts through the content provider and the stored app version to tell when each step
 * is done. Each test starts the SoapStandIn itself through startStandIn, so one test can serve a
 * copy of the data with an operation failing. refresh drives a refresh in two steps, waiting for
 * the first to store the version before sending the second broadcast. The tests then count the
 * requests per SOAP operation to check which sections were asked for and how often.
 * CopyingContextImpl is installed for the whole class, so every broadcast the tests and the
 * service send is delivered as a copy.
 */
package com.sollatra.FFTriathlon.services;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.sollatra.FFTriathlon.activities.DashboardFragmentActivity;
import com.sollatra.FFTriathlon.controls.db.main.AlertsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.ContentProviderDB;
import com.sollatra.FFTriathlon.controls.db.main.EventsNewsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.EventsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.HowToTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.LanguagesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.MyContactsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.NewsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.NotifyThemesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.PicturesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.StoreCategoriesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.StoreItemsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.StoreSubCategoriesTableAdapter;
import com.sollatra.FFTriathlon.controls.db.main.VideosTableAdapter;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.SoapStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The place content refresh against the SOAP stand-in: a refresh is the broadcast of type 0 with a
 * version (configs, translations, then the main sections, then the version), followed by the one
 * that also asks for every enabled section (is_update_all).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateServiceTest.CopyingContextImpl.class)
public class UpdateServiceTest {
    /**
     * The action of the second broadcast that refresh sends.
     */
    private static final String ACTION = "com.sollatra.FFTriathlon.sevices.UpdateService";
    /**
     * The shared data directory; the failing test copies it rather than changing it.
     */
    private static final File DATA = new File("src/test/resources/standin/place");

    /**
     * Android hands each receiver a copy of the Intent sent (it crosses to the system and back);
     * Robolectric hands over the sent object itself, which the service changes and sends again.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class CopyingContextImpl extends ShadowContextImpl {
        @Implementation
        @Override
        protected void sendBroadcast(Intent intent) {
            // The copy constructor gives the receivers a separate Intent, so later changes the
            // service makes to its own Intent do not reach a broadcast already delivered.
            super.sendBroadcast(new Intent(intent));
        }
    }

    private Application context;
    private UpdateService service;
    private SoapStandIn standIn;

    @Before
    public void startService() {
        context = RuntimeEnvironment.getApplication();
        // create() runs onCreate only; each test then hands the service its start intent through
        // onStartCommand.
        service = Robolectric.buildService(UpdateService.class).create().get();
    }

    @After
    public void stopStandIn() {
        standIn.close();
        System.clearProperty(Configs.SERVICE_URL_PROPERTY);
    }

    private void startStandIn(File data) throws Exception {
        standIn = new SoapStandIn(data);
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
    }

    /** Runs the main looper until condition holds (20 s at most), then a little longer. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 20 seconds, after which the assertion fails with the message below.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("the refresh did not get there in time", condition.getAsBoolean());
        // The extra 300 ms lets writes that come after the condition land before the test asserts
        // on them.
        long settle = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < settle) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private int rows(String table) {
        // The table name is appended to the provider's URI, and try-with-resources closes the
        // cursor once it is counted.
        try (Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, table), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private int appVersion() {
        // Reads 0 until a refresh has stored a version, so refresh can wait for the exact number
        // it asked for.
        return context.getSharedPreferences("session", Context.MODE_PRIVATE).getInt("app_version", 0);
    }

    private int requests(String operation) {
        return standIn.getRequests(operation).size();
    }

    /**
     * A refresh, asked as the dashboard asks it (a start naming the type); allDone tells when the
     * sections of the second broadcast are in.
     */
    private void refresh(int version, BooleanSupplier allDone) throws InterruptedException {
        // Called directly with flags 0 and start id 1, with type 0 and the version, as the
        // dashboard's start intent would be handled.
        service.onStartCommand(new Intent(context, UpdateService.class).putExtra("type", 0).putExtra("version", version), 0, 1);
        // Storing the version is the last step of the first broadcast, so once it matches, the
        // second broadcast can go out.
        waitFor(() -> appVersion() == version);
        // Sent through the application context, so the copying shadow applies to it as well.
        context.sendBroadcast(new Intent(ACTION).putExtra("type", 0).putExtra("is_update_all", true));
        waitFor(allDone);
    }

    private boolean sectionsIn() {
        // The row counts the place data produces for these sections.
        return rows(NewsTableAdapter.TABLE_NAME) == 3 && rows(MyContactsTableAdapter.TABLE_NAME) == 2
                && rows(EventsTableAdapter.TABLE_NAME) == 4 && rows(PicturesTableAdapter.TABLE_NAME) == 2
                && rows(StoreItemsTableAdapter.TABLE_NAME) == 2 && rows(AlertsTableAdapter.TABLE_NAME) == 1;
    }

    @Test
    public void aFullRefreshStoresConfigsTranslationsAndEachEnabledSection() throws Exception {
        startStandIn(DATA);

        refresh(7, () -> sectionsIn() && rows(VideosTableAdapter.TABLE_NAME) == 2);

        assertEquals(7, appVersion());
        assertEquals("SL", ConfigsDataHelper.getInstance(context).getConfig("PlaceHomeTypeId"));
        assertEquals("OK!", TranslationsDataHelper.getInstance(context).getTranslation("ok", "").getValue());
        // the main sections, run after the translations, and again by the second broadcast
        assertEquals(2, rows(EventsNewsTableAdapter.TABLE_NAME));
        assertEquals(2, rows(LanguagesTableAdapter.TABLE_NAME));
        assertEquals(2, rows(NotifyThemesTableAdapter.TABLE_NAME));
        // Two language requests, one from each broadcast, while the table still holds 2 rows.
        assertEquals(2, requests("PlaceApplicationGetLanguages"));
        // one store: its category, the category's two sub-categories and an item for each
        assertEquals(1, rows(StoreCategoriesTableAdapter.TABLE_NAME));
        assertEquals(2, rows(StoreSubCategoriesTableAdapter.TABLE_NAME));
        assertEquals(2, requests("PlaceApplicationGetEventsLanguage"));
        assertTrue(standIn.getRequests("PlaceApplicationGetStoreCategories").get(0).body
                .contains("<tem:thestoreid>7</tem:thestoreid>"));
    }

    @Test
    public void theDashboardsStartFetchesTheEnabledSectionsAndTheHowToListButNotADisabledSection() throws Exception {
        startStandIn(DATA);
        DashboardFragmentActivity dashboard = Robolectric.buildActivity(DashboardFragmentActivity.class).setup().get();
        // The intent the dashboard started its service with is handed to the service built in
        // @Before.
        service.onStartCommand(shadowOf(dashboard).getNextStartedService(), 0, 1);

        waitFor(() -> sectionsIn() && rows(VideosTableAdapter.TABLE_NAME) == 2
                && new HowToTableAdapter(context).getHowTos().size() == 1);

        // Coupons and places are the sections left disabled here, so neither is ever requested.
        assertEquals(0, requests("PlaceApplicationGetCoupons"));
        assertEquals(0, requests("PlaceApplicationGetPlaces"));
        assertEquals(1, requests("PlaceApplicationGetVideo"));
    }

    @Test
    public void aFailedSectionIsRetriedOnTheNextRefresh() throws Exception {
        // A temporary copy, so the failure marker added next does not touch the shared data
        // directory.
        File data = Files.createTempDirectory("standin").toFile();
        for (File file : DATA.listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        // With this file present, the first refresh requests PlaceApplicationGetVideo once and
        // stores no video, as the next assertions expect.
        File fail = new File(data, "PlaceApplicationGetVideo.fail");
        fail.createNewFile();
        startStandIn(data);

        refresh(7, () -> sectionsIn() && requests("PlaceApplicationGetVideo") == 1);
        assertEquals(0, rows(VideosTableAdapter.TABLE_NAME));

        fail.delete();
        // Version 8 differs from 7, so refresh waits for this second refresh to store its version
        // instead of passing at once.
        refresh(8, () -> rows(VideosTableAdapter.TABLE_NAME) == 2);

        assertEquals(8, appVersion());
        // One failed request and one retry, after which the 2 videos are stored.
        assertEquals(2, requests("PlaceApplicationGetVideo"));
        // News still has 3 rows after two refreshes rather than 6, so a refresh does not add
        // duplicate rows.
        assertEquals(3, rows(NewsTableAdapter.TABLE_NAME));
    }
}
