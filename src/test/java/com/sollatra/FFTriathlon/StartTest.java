/*
 * Robolectric tests of the app's start. They cover IApplication.onCreate upgrading stored data and
 * creating the push notification channel. They also cover AdvertisementActivity's launcher path,
 * which after six seconds opens the dashboard unless the user left while an ad image was showing.
 * Where a result takes more than one looper pass, the tests poll the main looper with a 20 s
 * deadline.
 */
package com.sollatra.FFTriathlon;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.sollatra.FFTriathlon.activities.AdvertisementActivity;
import com.sollatra.FFTriathlon.activities.DashboardFragmentActivity;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.SessionManager;
import com.sollatra.FFTriathlon.fragments.crm.LoginFragment;
import com.sollatra.FFTriathlon.objects.IPair;
import com.sollatra.FFTriathlon.services.UpdateService;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startUpgradesTheDataOnceAndSetsUpPush() throws Exception {
        // Robolectric creates the manifest's application class and runs its onCreate before the
        // test, so the cast holds and the stored version already equals APP_DB_VERSION.
        IApplication app = (IApplication) RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        assertEquals(IApplication.Companion.getAPP_DB_VERSION(), session.getAppDBVersion());

        File cached = new File(app.getCacheDir(), "xml_data_1");
        // With the stored version set to 3, the next onCreate upgrades: it deletes the cached
        // xml_data_1 file and stores version 4.
        session.setAppDBVertion(3);
        assertTrue(cached.createNewFile());
        app.onCreate();
        assertFalse(cached.exists());
        assertEquals(4, session.getAppDBVersion());

        // A second onCreate, with version 4 already stored, leaves a new cache file alone, so the
        // upgrade runs once.
        assertTrue(cached.createNewFile());
        app.onCreate();
        assertTrue(cached.exists());

        // The channel id is the channel_name string; its sound must be the raw push_sound resource
        // as an android.resource URI.
        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel(app.getString(R.string.channel_name));
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.push_sound), channel.getSound());
    }

    @Test
    public void launcherWithNoPubImageLeadsToTheDashboard() throws Exception {
        ActivityController<AdvertisementActivity> ads = Robolectric.buildActivity(AdvertisementActivity.class).setup();
        // Advances the main looper's clock by six seconds to get past the launcher's wait.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        Intent next = shadowOf(ads.get()).getNextStartedActivity();
        assertEquals(DashboardFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself as it opens the dashboard.
        assertTrue(ads.get().isFinishing());

        DashboardFragmentActivity dashboard = Robolectric.buildActivity(DashboardFragmentActivity.class, next).setup().get();
        // No CRM user is saved, so the CRM page, the first one, asks for a login (once its config is fetched).
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s until the CRM page shows the LoginFragment.
        while (!(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_page) instanceof LoginFragment) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_page) instanceof LoginFragment);
        // ... and asks the content refresh for a full update.
        Intent refresh = shadowOf(dashboard).getNextStartedService();
        assertEquals(UpdateService.class.getName(), refresh.getComponent().getClassName());
        // The type extra must be UPDATE_ALL; the default of -1 marks a missing extra.
        assertEquals(UpdateService.UpdateType.UPDATE_ALL, refresh.getIntExtra("type", -1));
    }

    @Test
    public void leavingTheAdWhileItShowsOpensNoDashboard() throws Exception {
        IPair pub = new IPair();
        pub.setKey("PlacePubScreen");
        // PlacePubScreen points at a local PNG through a file URI, so the launcher has an ad image
        // to show.
        pub.setValue("file://" + new File("src/test/resources/standin/place-pages/files/brouette.png").getAbsolutePath());
        ConfigsDataHelper.getInstance(RuntimeEnvironment.getApplication()).saveAll(new ArrayList<>(Collections.singletonList(pub)));

        ActivityController<AdvertisementActivity> ads = Robolectric.buildActivity(AdvertisementActivity.class).setup();
        View content = ads.get().findViewById(R.id.layout_content);
        long end = System.currentTimeMillis() + 20000;
        // Once loaded, the image is set as layout_content's background; this polls for it for up
        // to 20 s.
        while (!(content.getBackground() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(content.getBackground() instanceof BitmapDrawable);
        // Back is pressed while the ad is showing, and the activity is destroyed before the six
        // seconds pass.
        ads.get().onBackPressed();
        ads.pause().stop().destroy();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        // No activity was started: leaving the ad stops the move to the dashboard.
        assertNull(shadowOf(ads.get()).getNextStartedActivity());
    }
}
