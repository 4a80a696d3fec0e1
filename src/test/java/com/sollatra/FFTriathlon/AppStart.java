package com.sollatra.FFTriathlon;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sollatra.FFTriathlon.activities.AdvertisementActivity;
import com.sollatra.FFTriathlon.services.UpdateServiceTest;
import com.sollatra.FFTriathlon.utils.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.SoapStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not one of the tests): starts the SOAP stand-in on the sample data of
 * stubs/data and runs the app under Robolectric as Android would, doing the host's part that
 * Robolectric leaves out: the services that the app starts are run, and each receiver of a
 * broadcast gets its own copy of the Intent. The first start, as after an install, follows the
 * launcher to the dashboard, whose refresh (UpdateService) stores the place configs, translations
 * and content; the next start follows the launcher again and saves the screen it opens as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = UpdateServiceTest.CopyingContextImpl.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        SoapStandIn standIn = new SoapStandIn(new File("stubs/data"));
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
        ActivityController<? extends Activity> first = launch();
        List<ServiceController<? extends Service>> services = runStartedServices(1);
        first.pause().stop().destroy();
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }

        Activity screen = launch().get();
        runStartedServices(2);
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + screen.getClass().getSimpleName() + " saved in target/screen.png");
        standIn.close();
    }

    /** Runs the launcher, then the screen it opens after its six seconds. */
    private static ActivityController<? extends Activity> launch() throws Exception {
        Activity launcher = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible();
    }

    /**
     * Creates and starts each service that the app started (Robolectric only keeps their intents),
     * then runs the main looper until the refresh has ended for the refreshes-th time (30 s at
     * most), and a second more for the tasks that follow it (the how-to details).
     */
    private static List<ServiceController<? extends Service>> runStartedServices(int refreshes) throws Exception {
        List<ServiceController<? extends Service>> services = new ArrayList<>();
        Intent start;
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> service = Robolectric.buildService(
                    Class.forName(start.getComponent().getClassName()).asSubclass(Service.class), start).create();
            service.startCommand(0, services.size() + 1);
            services.add(service);
        }
        long end = System.currentTimeMillis() + 30000;
        while (ShadowLog.getLogsForTag("UPDATE_SERVICE").stream().filter(log -> log.msg.equals("Finish Update All")).count() < refreshes
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return services;
    }
}
