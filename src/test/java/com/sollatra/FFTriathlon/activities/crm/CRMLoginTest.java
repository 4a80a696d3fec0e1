/*
 * Drives the CRM login and main screens under Robolectric against a SoapStandIn server, whose URL
 * each test puts in the service URL system property. Login tests build the dashboard and wait for
 * its CRM page to show the login fragment. They then fill and submit the form and idle the main
 * looper until a started activity, an alert or a closed dialog shows that the background work has
 * ended. Tests for the main screen skip the login by writing the user and the section flags into
 * the preference and config helpers before building CRMMainActivity.
 */
package com.sollatra.FFTriathlon.activities.crm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.DashboardFragmentActivity;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageTypeTableAdapter;
import com.sollatra.FFTriathlon.dialogs.crm.UpdateDataDialog;
import com.sollatra.FFTriathlon.objects.crm.MenuItem;
import com.sollatra.FFTriathlon.objects.crm.OvourageDoc;
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.SoapStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CRMLoginTest {
    /**
     * Serves replies from a data folder and records each request by operation name. Some tests
     * replace it with one on other data, so the teardown closes whichever instance is current.
     */
    private SoapStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // The helpers are singletons that outlive a test: start each one logged out.
        SharedPreferenceHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCRMUserInfo(null, null, null, null, null, null);
        // The login folder holds the replies the default flow reads, and putting its URL in the
        // property lets the app's requests reach it and be recorded.
        standIn = new SoapStandIn(new File("src/test/resources/standin/login"));
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
    }

    @After
    public void stopStandIn() {
        standIn.close();
        // Clearing the property keeps a later test from picking up the URL of this closed server.
        System.clearProperty(Configs.SERVICE_URL_PROPERTY);
    }

    /**
     * Idles the main looper every 5 ms until done returns true or 20 s pass. Unlike
     * TaskRecorder.await it returns quietly on timeout, so whatever the caller checks next reports
     * the failure.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The dashboard, once its CRM page has fetched the login config and shows the login page. */
    private DashboardFragmentActivity dashboard() throws Exception {
        final DashboardFragmentActivity dashboard = Robolectric.buildActivity(DashboardFragmentActivity.class).setup().visible().get();
        // The login config is fetched in the background, so the login fragment shows in frame_page
        // only after the looper has delivered that reply.
        idleUntil(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_page) instanceof com.sollatra.FFTriathlon.fragments.crm.LoginFragment);
        return dashboard;
    }

    /**
     * Returns right after the click without waiting, so each caller chooses what marks the end: a
     * started activity or an alert.
     */
    private DashboardFragmentActivity loginPage(String email, String password) throws Exception {
        DashboardFragmentActivity dashboard = dashboard();
        ((EditText) dashboard.findViewById(R.id.edt_email)).setText(email);
        ((EditText) dashboard.findViewById(R.id.edt_password)).setText(password);
        // With an empty field this click sends no request, as anEmptyFieldStartsNothing checks.
        dashboard.findViewById(R.id.btn_connect).performClick();
        return dashboard;
    }

    private CRMMainActivity crmMain() {
        // The activity is built from whatever user and section flags the helpers hold at this
        // moment, and the idle then lets work it posted run.
        CRMMainActivity crm = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return crm;
    }

    /** Picks the left menu's entry of the given id, as a tap followed by the drawer closing does. */
    private static void openMenuEntry(CRMMainActivity crm, int menuId) {
        ListView menu = (ListView) crm.findViewById(R.id.list_menu);
        // Searches by entry id rather than position, because which entries exist and in what order
        // depends on the saved flags.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getId() == menuId) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                // Calling onDrawerClosed by hand completes the pick, as the drawer closing would
                // after a real tap.
                crm.onDrawerClosed(crm.findViewById(R.id.layout_slide_menu));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reaching here means the saved flags left this entry out of the menu.
        throw new AssertionError("No menu entry " + menuId);
    }

    @Test
    public void goodCredentialsOpenTheCRMWithTheMenuOfTheSavedFlags() throws Exception {
        // The login folder's reply gives user id 12 and the formation flag, and both must be saved
        // before CRMMainActivity starts.
        final DashboardFragmentActivity dashboard = loginPage("alice@example.org", "secret");
        // Peeking leaves the intent queued, so getNextStartedActivity below can still take it.
        idleUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null);

        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CRMMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", SharedPreferenceHelper.getInstance(dashboard).getCRMUserId());
        assertTrue(CRMConfigsHelper.getInstance(dashboard).isCRMIsFormation());

        // A fresh CRMMainActivity reads the saved formation flag, so formation is the first menu
        // entry and logout is the last.
        CRMMainActivity crm = crmMain();
        ListView menu = (ListView) crm.findViewById(R.id.list_menu);
        assertEquals(CRMMainActivity.MENU_FORMATION, ((MenuItem) menu.getAdapter().getItem(0)).getId());
        assertEquals(CRMMainActivity.MENU_LOGOUT, ((MenuItem) menu.getAdapter().getItem(menu.getAdapter().getCount() - 1)).getId());
    }

    @Test
    public void anEmptyFieldStartsNothing() throws Exception {
        DashboardFragmentActivity dashboard = loginPage("alice@example.org", "");
        // The sleep and the idle give a wrongly started request time to reach the server before
        // its request count is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, standIn.getRequests("CRMAppConnexionV2").size());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    /** Starts the stand-in again on a data folder that holds only this login reply. */
    private void loginReplies(String json) throws Exception {
        standIn.close();
        // Each call makes a new temporary folder, so no reply left by another test can be served.
        File data = java.nio.file.Files.createTempDirectory("standin").toFile();
        // The file is named after the operation the login calls, CRMAppConnexionV2, which is how
        // this reply gets matched to that request.
        java.nio.file.Files.write(new File(data, "CRMAppConnexionV2.json").toPath(), json.getBytes());
        standIn = new SoapStandIn(data);
        // The new server has a new URL, so the property has to be set again.
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
    }

    @Test
    public void wrongCredentialsShowTheAnswerAndStayOnTheLogin() throws Exception {
        // An empty JSON array is a login reply that holds no user.
        loginReplies("[]");

        final DashboardFragmentActivity dashboard = loginPage("alice@example.org", "wrong");
        // The login's answer appears in an alert, and that alert appearing marks the end of the
        // request.
        idleUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);

        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Wrong username or password", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        // The user id stays empty, as the setup's logout left it.
        assertEquals("", SharedPreferenceHelper.getInstance(dashboard).getCRMUserId());
    }

    @Test
    public void aSecondUsersMenuHoldsNoneOfTheFirstUsersOvourageTypes() throws Exception {
        // Stores an ovourage type with item id 5, named Bridges, as if an earlier user's sync had
        // saved it.
        OvourageTypeTableAdapter.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).add(
                java.util.Collections.singletonList(new MenuItem(CRMMainActivity.MENU_OVOURAGE, R.drawable.crm_menu_ovourage, "Bridges", 5L)));
        // The second user has the ovourage flag, and this folder holds no other reply that could
        // add types.
        loginReplies("[{\"userId\": \"13\", \"userName\": \"Bob\", \"email\": \"bob@example.org\", \"crmCode\": \"CRM1\", \"isOvourage\": true}]");
        final DashboardFragmentActivity dashboard = loginPage("bob@example.org", "secret");
        idleUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null);

        // The ovourage entries: the one with no type, none of the first user's.
        ListView menu = (ListView) crmMain().findViewById(R.id.list_menu);
        // Collects the item id of every ovourage entry, in menu order.
        java.util.List<Long> ovourageEntries = new java.util.ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            MenuItem entry = (MenuItem) menu.getAdapter().getItem(i);
            if (entry.getId() == CRMMainActivity.MENU_OVOURAGE) {
                ovourageEntries.add(entry.getItemId());
            }
        }
        assertEquals(java.util.Collections.singletonList(0L), ovourageEntries);
    }

    @Test
    public void aMenuEntryOpensItsSectionAndRefreshRunsTheSync() throws Exception {
        // Saves a logged-in user and the formation flag, so the main screen opens straight away
        // without a login.
        SharedPreferenceHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCRMUserInfo("12", "Alice", "alice@example.org", "3", null, null);
        CRMConfigsHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCRMIsFormation(true);
        CRMMainActivity crm = crmMain();

        openMenuEntry(crm, CRMMainActivity.MENU_FORMATION);
        // After the drawer-close step, frame_main holds the fragment of the section that was
        // picked.
        assertTrue(crm.getCurrentFragment(R.id.frame_main) instanceof com.sollatra.FFTriathlon.fragments.crm.formation.HomeFragment);

        // Refresh shows an UpdateDataDialog, and the test then waits for that dialog to close.
        crm.onRefresh(crm.findViewById(R.id.menu_bg_btn_refresh));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof UpdateDataDialog);
        assertTrue(shown.isShowing());
        // The sync ends before the stand-in closes; a request left open would hold the task queue.
        idleUntil(() -> !shown.isShowing());
    }

    @Test
    public void logoutClearsTheUserOrSyncsWhatWaitsFirst() throws Exception {
        SharedPreferenceHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCRMUserInfo("12", "Alice", "alice@example.org", "3", null, null);
        // Nothing is waiting to be sent, so logout clears the user and finishes at once.
        CRMMainActivity crm = crmMain();
        openMenuEntry(crm, CRMMainActivity.MENU_LOGOUT);
        assertTrue(crm.isFinishing());
        assertEquals("", SharedPreferenceHelper.getInstance(crm).getCRMUserId());

        // The first logout cleared the user, so the user is saved again for the second run.
        SharedPreferenceHelper.getInstance(crm).saveCRMUserInfo("12", "Alice", "alice@example.org", "3", null, null);
        OvourageDoc waiting = new OvourageDoc();
        waiting.setFormId(9);
        // A document saved with status 1 counts as waiting to be sent, and that makes logout sync
        // before it finishes.
        waiting.setStatus(1);
        DocumentTableAdapter.getInstance(crm).add(waiting);
        CRMMainActivity again = crmMain();
        openMenuEntry(again, CRMMainActivity.MENU_LOGOUT);
        // This time logout shows the sync dialog and holds off finishing until the sync ends.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDataDialog);
        assertTrue(!again.isFinishing());
        // The logout ends once the sync has sent what waited.
        idleUntil(again::isFinishing);
        assertTrue(again.isFinishing());
    }

    @Test
    public void anSSOConfigShowsTheSSOPageWhoseCookiesLogIn() throws Exception {
        standIn.close();
        // The sso folder's config makes the dashboard show the SSO web page instead of the login
        // form, and the new URL must go in the property again.
        standIn = new SoapStandIn(new File("src/test/resources/standin/sso"));
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());

        final DashboardFragmentActivity dashboard = dashboard();
        android.webkit.WebView page = (android.webkit.WebView) dashboard.findViewById(R.id.webView);
        // The page URL is the server URL followed by /files/sso.html.
        String url = standIn.getUrl() + "/files/sso.html";
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // These two cookies are what the page-finished handler reads to log in. The request
        // checked below carries the connectionid value 99 in its email element.
        android.webkit.CookieManager.getInstance().setCookie(url, "connectionid=99");
        android.webkit.CookieManager.getInstance().setCookie(url, "crm=7");
        // The site's redirect finishes a second page with the same cookies: one login only.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        idleUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        // Exactly one SSO request shows that the second onPageFinished did not log in again.
        assertEquals(1, standIn.getRequests("CRMAppConnexionSSO").size());

        assertEquals(CRMMainActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // User id 34 comes from the sso folder's login reply.
        assertEquals("34", SharedPreferenceHelper.getInstance(dashboard).getCRMUserId());
        assertTrue(standIn.getRequests("CRMAppConnexionSSO").get(0).body.contains("<tem:email>99</tem:email>"));
    }

    @Test
    public void lostPasswordSendsTheEmailAndShowsTheReply() throws Exception {
        DashboardFragmentActivity dashboard = dashboard();
        dashboard.findViewById(R.id.tv_forgot_password).performClick();
        // The forgot-password link only starts ForgotPasswordActivity, so the test builds that
        // activity from the started intent.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        final ForgotPasswordActivity lost = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().visible().get();

        // This first send, made with an empty email, must send nothing, so the single request
        // counted below belongs to the second send.
        lost.findViewById(R.id.btn_send).performClick();
        ((EditText) lost.findViewById(R.id.edt_email)).setText("alice@example.org");
        lost.findViewById(R.id.btn_send).performClick();
        idleUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(1, standIn.getRequests("CRMAppGetPassword").size());
        assertTrue(standIn.getRequests("CRMAppGetPassword").get(0).body.contains("<tem:email>alice@example.org</tem:email>"));
        assertEquals("Your password has been sent to your email", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pullingTheNavBarDownSyncsTheShownSectionOnly() throws Exception {
        SharedPreferenceHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCRMUserInfo("12", "Alice", "alice@example.org", "3", null, null);
        CRMConfigsHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCRMIsFormation(true);
        CRMConfigsHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCRMOvourage(true);
        // visible() attaches the window, so the nav bar receives the touches dispatched to it.
        CRMMainActivity crm = Robolectric.buildActivity(CRMMainActivity.class).setup().visible().get();
        openMenuEntry(crm, CRMMainActivity.MENU_FORMATION);

        android.view.View bar = crm.findViewById(R.id.nav_bar);
        // A press at y 10 followed 100 ms later by a release at y 400 makes a downward pull of 390
        // pixels across the bar.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
        // Idles while moving the clock on by 1 s, so work that the gesture posted with a delay
        // also runs.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDataDialog);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Formation is the section on screen, so only its list call is made. The ovourage flag is
        // on to show that the pull leaves that section unsynced.
        assertEquals(1, standIn.getRequests("FormationGetListFormationGroupe").size());
        assertEquals(0, standIn.getRequests("OuvrageGetOuvrageList").size());
    }

    @Test
    public void anOvourageTypeEntryOpensTheOvouragesOfItsType() throws Exception {
        SharedPreferenceHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCRMUserInfo("12", "Alice", "alice@example.org", "3", null, null);
        CRMConfigsHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCRMOvourage(true);
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read.
        final boolean[] synced = {false};
        // The ovourage sync is run through the dialog directly, filling the type table that gives
        // the menu one entry per ovourage type.
        new UpdateDataDialog(crmMain(), CRMMainActivity.MENU_OVOURAGE, new UpdateDataDialog.CRMUpdateDataCallback() {
            @Override
            public void onCompleted(long serverTime) {
                synced[0] = true;
            }

            @Override
            public void onError(Exception e) {
            }
        }).show();
        idleUntil(() -> synced[0]);

        CRMMainActivity crm = crmMain();
        ListView menu = (ListView) crm.findViewById(R.id.list_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            MenuItem entry = (MenuItem) menu.getAdapter().getItem(i);
            // Picks the type entry whose item id is 5 and passes over the other ovourage entries.
            if (entry.getId() == CRMMainActivity.MENU_OVOURAGE && entry.getItemId() == 5) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        crm.onDrawerClosed(crm.findViewById(R.id.layout_slide_menu));
        shadowOf(Looper.getMainLooper()).idle();

        // Type 5 has one ovourage of the three, so its detail opens (not the map of them all).
        assertTrue(crm.getCurrentFragment(R.id.frame_main) instanceof com.sollatra.FFTriathlon.fragments.crm.ovourage.OvourageDetailFragment);
        // The nav title takes the name of the picked type.
        assertEquals("Bridges", crm.getNavTitle());
    }
}
