package com.sollatra.FFTriathlon.activities.crm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.DashboardFragmentActivity;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentTableAdapter;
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
    private SoapStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // The helpers are singletons that outlive a test: start each one logged out.
        SharedPreferenceHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCRMUserInfo(null, null, null, null, null, null);
        standIn = new SoapStandIn(new File("src/test/resources/standin/login"));
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
    }

    @After
    public void stopStandIn() {
        standIn.close();
        System.clearProperty(Configs.SERVICE_URL_PROPERTY);
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private DashboardFragmentActivity loginPage(String email, String password) {
        DashboardFragmentActivity dashboard = Robolectric.buildActivity(DashboardFragmentActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dashboard.findViewById(R.id.edt_email)).setText(email);
        ((EditText) dashboard.findViewById(R.id.edt_password)).setText(password);
        dashboard.findViewById(R.id.btn_connect).performClick();
        return dashboard;
    }

    private CRMMainActivity crmMain() {
        CRMMainActivity crm = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return crm;
    }

    /** Picks the left menu's entry of the given id, as a tap followed by the drawer closing does. */
    private static void openMenuEntry(CRMMainActivity crm, int menuId) {
        ListView menu = (ListView) crm.findViewById(R.id.list_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getId() == menuId) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                crm.onDrawerClosed(crm.findViewById(R.id.layout_slide_menu));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No menu entry " + menuId);
    }

    @Test
    public void goodCredentialsOpenTheCRMWithTheMenuOfTheSavedFlags() throws Exception {
        final DashboardFragmentActivity dashboard = loginPage("alice@example.org", "secret");
        idleUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null);

        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CRMMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", SharedPreferenceHelper.getInstance(dashboard).getCRMUserId());
        assertTrue(CRMConfigsHelper.getInstance(dashboard).isCRMIsFormation());

        CRMMainActivity crm = crmMain();
        ListView menu = (ListView) crm.findViewById(R.id.list_menu);
        assertEquals(CRMMainActivity.MENU_FORMATION, ((MenuItem) menu.getAdapter().getItem(0)).getId());
        assertEquals(CRMMainActivity.MENU_LOGOUT, ((MenuItem) menu.getAdapter().getItem(menu.getAdapter().getCount() - 1)).getId());
    }

    @Test
    public void anEmptyFieldStartsNothing() throws Exception {
        DashboardFragmentActivity dashboard = loginPage("alice@example.org", "");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, standIn.getRequests("CRMAppConnexionV2").size());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void wrongCredentialsShowTheAnswerAndStayOnTheLogin() throws Exception {
        standIn.close();
        File refusing = java.nio.file.Files.createTempDirectory("standin").toFile();
        java.nio.file.Files.write(new File(refusing, "CRMAppConnexionV2.json").toPath(), "[]".getBytes());
        standIn = new SoapStandIn(refusing);
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());

        final DashboardFragmentActivity dashboard = loginPage("alice@example.org", "wrong");
        idleUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);

        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertEquals("", SharedPreferenceHelper.getInstance(dashboard).getCRMUserId());
    }

    @Test
    public void aMenuEntryOpensItsSectionAndRefreshRunsTheSync() throws Exception {
        SharedPreferenceHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCRMUserInfo("12", "Alice", "alice@example.org", "3", null, null);
        CRMConfigsHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCRMIsFormation(true);
        CRMMainActivity crm = crmMain();

        openMenuEntry(crm, CRMMainActivity.MENU_FORMATION);
        assertTrue(crm.getCurrentFragment(R.id.frame_main) instanceof com.sollatra.FFTriathlon.fragments.crm.formation.HomeFragment);

        crm.onRefresh(crm.findViewById(R.id.menu_bg_btn_refresh));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof UpdateDataDialog);
        assertTrue(shown.isShowing());
    }

    @Test
    public void logoutClearsTheUserOrSyncsWhatWaitsFirst() throws Exception {
        SharedPreferenceHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCRMUserInfo("12", "Alice", "alice@example.org", "3", null, null);
        CRMMainActivity crm = crmMain();
        openMenuEntry(crm, CRMMainActivity.MENU_LOGOUT);
        assertTrue(crm.isFinishing());
        assertEquals("", SharedPreferenceHelper.getInstance(crm).getCRMUserId());

        SharedPreferenceHelper.getInstance(crm).saveCRMUserInfo("12", "Alice", "alice@example.org", "3", null, null);
        OvourageDoc waiting = new OvourageDoc();
        waiting.setFormId(9);
        waiting.setStatus(1);
        DocumentTableAdapter.getInstance(crm).add(waiting);
        CRMMainActivity again = crmMain();
        openMenuEntry(again, CRMMainActivity.MENU_LOGOUT);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDataDialog);
        assertTrue(!again.isFinishing());
    }
}
