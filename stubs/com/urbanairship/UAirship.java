/*
 * Stand-in for Urban Airship's UAirship (the push service can't be had here): takeOff calls the
 * autopilot named by the manifest's "com.urbanairship.autopilot" meta-data, as Airship does.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship sharedAirship;
    private static Application application;

    private final PushManager pushManager = new PushManager();

    public static synchronized void takeOff(Application app) {
        if (sharedAirship != null) {
            return;
        }
        application = app;
        sharedAirship = new UAirship();
        Autopilot autopilot = createAutopilot(app);
        if (autopilot != null) {
            // The options returned are dropped here, while Airship takes off with them.
            autopilot.createAirshipConfigOptions(app);
            autopilot.onAirshipReady(sharedAirship);
        }
    }

    private static Autopilot createAutopilot(Application app) {
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String name = metaData == null ? null : metaData.getString("com.urbanairship.autopilot");
            return name == null ? null : (Autopilot) Class.forName(name).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to create the autopilot", e);
        }
    }

    /**
     * Before takeOff this gives null, unlike Urban Airship, which throws IllegalStateException.
     */
    public static UAirship shared() {
        return sharedAirship;
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static Context getApplicationContext() {
        return application.getApplicationContext();
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
