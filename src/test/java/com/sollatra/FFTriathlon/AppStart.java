package com.sollatra.FFTriathlon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sollatra.FFTriathlon.activities.AdvertisementActivity;
import com.sollatra.FFTriathlon.utils.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.SoapStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not one of the tests): starts the SOAP stand-in on the sample data of
 * stubs/data, runs the launcher under Robolectric, follows it to the screen it opens and saves that
 * screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        SoapStandIn standIn = new SoapStandIn(new File("stubs/data"));
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
        Activity launcher = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
        // A second for the screen's first tasks (the CRM page's login config) to end.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + screen.getClass().getSimpleName() + " saved in target/screen.png");
        standIn.close();
    }
}
