/*
 * Stand-in for Urban Airship's notification factory: it keeps the look the app sets.
 */
package com.urbanairship.push.notifications;

import android.content.Context;
import android.net.Uri;

/**
 * This stub only stores its settings and builds no notification, unlike Urban Airship's factory.
 */
public class DefaultNotificationFactory {
    private final Context context;
    private int smallIconId;
    private int largeIcon;
    private int color;
    private Uri sound;

    public DefaultNotificationFactory(Context context) {
        this.context = context;
    }

    public void setSmallIconId(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }
}
