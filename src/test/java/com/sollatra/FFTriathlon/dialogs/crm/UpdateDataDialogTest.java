/*
 * Robolectric tests run UpdateDataDialog's sync against a SoapStandIn server, then check the local
 * tables and the SOAP requests the server recorded. Each test needs a logged-in user from logIn, a
 * server started by startStandIn from a data folder, and a sync call that shows the dialog and
 * waits until the callback fills completedAt or error. stopStandIn closes the server and clears
 * Configs.SERVICE_URL_PROPERTY without a null check, so every test has to call startStandIn first.
 */
package com.sollatra.FFTriathlon.dialogs.crm;

import android.app.Activity;
import android.os.Looper;

import com.sollatra.FFTriathlon.activities.DashboardFragmentActivity;
import com.sollatra.FFTriathlon.controls.db.crm.form.CRMFormTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormationGroupTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentTableAdapter;
import com.sollatra.FFTriathlon.objects.crm.OvourageDoc;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.SoapStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateDataDialogTest {
    private Activity activity;
    private SoapStandIn standIn;
    /**
     * Timestamp passed to onCompleted; it stays null while the sync runs, if it fails, or if sync
     * times out.
     */
    private Long completedAt;
    /**
     * Exception passed to onError; a test reads it together with completedAt, because exactly one
     * of the two is set once the sync ends.
     */
    private Exception error;

    @Before
    public void logIn() {
        activity = Robolectric.buildActivity(DashboardFragmentActivity.class).setup().get();
        // Saves the test user into the preferences after the activity exists, because
        // SharedPreferenceHelper needs a context.
        SharedPreferenceHelper.getInstance(activity).saveCRMUserInfo("12", "Alice", "alice@example.org", "3", null, null);
    }

    @After
    public void stopStandIn() {
        standIn.close();
        System.clearProperty(Configs.SERVICE_URL_PROPERTY);
    }

    private void startStandIn(File data) throws Exception {
        standIn = new SoapStandIn(data);
        // Routes the app's service calls to this server through a system property, which
        // stopStandIn clears so the next test starts without it.
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
    }

    /**
     * Clears the previous outcome, shows the dialog, then pumps the main looper every 5 ms for up
     * to 20 s until a callback fires. On a timeout it returns quietly, so each test checks
     * completedAt or error itself.
     */
    private void sync(UpdateDataDialog dialog) throws InterruptedException {
        completedAt = null;
        error = null;
        dialog.show();
        long end = System.currentTimeMillis() + 20000;
        while (completedAt == null && error == null && System.currentTimeMillis() < end) {
            // Main-looper work posted by the background sync, including the callback, runs only
            // when the looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private UpdateDataDialog.CRMUpdateDataCallback callback() {
        return new UpdateDataDialog.CRMUpdateDataCallback() {
            @Override
            public void onCompleted(long syncTimeStamp) {
                completedAt = syncTimeStamp;
            }

            @Override
            public void onError(Exception e) {
                error = e;
            }
        };
    }

    @Test
    public void fullSyncStoresTheRowsOfEachEnabledModule() throws Exception {
        startStandIn(new File("src/test/resources/standin/sync"));

        sync(new UpdateDataDialog(activity, callback()));

        assertNull(error);
        assertNotNull(completedAt);
        assertEquals(2, CRMFormTableAdapter.getInstance(activity).getAll().size());
        assertEquals("Group A", FormationGroupTableAdapter.getInstance(activity).getAll().get(0).getName());
        // With this data folder a full sync stores the rows but never asks for the
        // OuvrageGetOuvrageList list.
        assertEquals(0, standIn.getRequests("OuvrageGetOuvrageList").size());
    }

    @Test
    public void aSectionSyncRunsOnlyThatModule() throws Exception {
        startStandIn(new File("src/test/resources/standin/sync"));

        // With section -19 the test expects a single FormationGetListFormationGroupe request and
        // no CRMFormGetFormList request, so the other modules are skipped.
        sync(new UpdateDataDialog(activity, -19, callback()));

        assertNotNull(completedAt);
        assertEquals(1, standIn.getRequests("FormationGetListFormationGroupe").size());
        assertEquals(0, standIn.getRequests("CRMFormGetFormList").size());
    }

    @Test
    public void waitingRowsAreSentOnce() throws Exception {
        startStandIn(new File("src/test/resources/standin/sync-ovourage"));
        // A document with status 1 is stored locally before the sync so the send step picks it up.
        OvourageDoc doc = new OvourageDoc();
        doc.setOvourageId(4);
        doc.setFormId(9);
        doc.setStatus(1);
        DocumentTableAdapter.getInstance(activity).add(doc);

        sync(new UpdateDataDialog(activity, callback()));
        assertNotNull(completedAt);
        assertEquals(1, standIn.getRequests("OuvrageFormSave").size());
        // The saved request body carries the document's form id (9) as a SOAP element.
        assertTrue(standIn.getRequests("OuvrageFormSave").get(0).body.contains("<tem:FormId>9</tem:FormId>"));

        // A second sync sends nothing new, so the count stays at 1 and the row is no longer
        // pending after the first send.
        sync(new UpdateDataDialog(activity, callback()));
        assertNotNull(completedAt);
        assertEquals(1, standIn.getRequests("OuvrageFormSave").size());
    }

    @Test
    public void aServerFailureEndsInOnError() throws Exception {
        File data = Files.createTempDirectory("standin").toFile();
        // An empty CRMAppVerifyV2.fail file in a fresh folder is the only data the server gets,
        // and the test expects the sync to end in onError with no completion time.
        new File(data, "CRMAppVerifyV2.fail").createNewFile();
        startStandIn(data);

        sync(new UpdateDataDialog(activity, callback()));

        assertNotNull(error);
        assertNull(completedAt);
    }
}
