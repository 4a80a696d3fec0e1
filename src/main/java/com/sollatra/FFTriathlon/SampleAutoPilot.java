/*
 * Configures Urban Airship push once the library reports it is ready. It turns on push and
 * user-visible notifications and builds a URI for a sound resource packaged with the app. On
 * Android 8.0 and later it registers a notification channel that plays that sound. It then
 * installs a DefaultNotificationFactory with the app's small and large icons, a transparent color
 * and the same sound. Config options come unchanged from the Autopilot superclass.
 */
package com.sollatra.FFTriathlon;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.sollatra.FFTriathlon.application.IApplication;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

public class SampleAutoPilot extends Autopilot {

    private static final String NO_BACKUP_PREFERENCES = "com.urbanairship.sample.no_backup";
    private static final String FIRST_RUN_KEY = "first_run";


    @Override
    public void onAirshipReady(final UAirship airship) {

        // Both switches are set each time Airship becomes ready, so a value stored earlier is
        // overwritten on every start.
        airship.getPushManager().setPushEnabled(true);
        airship.getPushManager().setUserNotificationsEnabled(true);

        // Raw sound resource used for push notifications
        String audioContent = "android.resource://" + UAirship.getPackageName() + "/2131689473";

        // The same URI is given to the channel and to the factory: on API 26 and later, the
        // platform takes the notification sound from the channel, and the factory sound only
        // applies on older versions.
        Uri uri = Uri.parse(audioContent);

        Log.d("uri sound",audioContent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager =  (NotificationManager) UAirship.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            CharSequence name = UAirship.getApplicationContext().getString(R.string.channel_name);
            String description = UAirship.getApplicationContext().getString(R.string.channel_description);

            // The channel id is the channel_name string and its user-visible name is app_name;
            // changing channel_name creates a new channel rather than editing the existing one.
            NotificationChannel channel = new NotificationChannel(name.toString(), UAirship.getApplicationContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);

            channel.setSound(uri, attributes);
            // getSystemService may return null, so the channel is only registered when a manager
            // was obtained.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }


        // The factory is built on the application instance held by IApplication's companion rather
        // than the Airship context, and replaces Airship's own factory at the end of this method.
        DefaultNotificationFactory factory = new DefaultNotificationFactory(IApplication.Companion.getMInstance());
        factory.setSmallIconId(R.drawable.ic_launcher_small);
        factory.setLargeIcon(R.drawable.ic_launcher_large);

        factory.setColor(Color.TRANSPARENT);
        factory.setSound(uri);
        airship.getPushManager().setNotificationFactory(factory);
    }

    @Nullable
    @Override
    public AirshipConfigOptions createAirshipConfigOptions(@NonNull Context context) {

        return super.createAirshipConfigOptions(context);
    }



}
