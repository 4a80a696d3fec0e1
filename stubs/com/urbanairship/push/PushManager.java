/*
 * Stand-in for Urban Airship's push manager: it keeps what the app sets and names the device by
 * a random channel id; no push arrives here.
 */
package com.urbanairship.push;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.util.UUID;

public class PushManager {
    private boolean pushEnabled;
    private boolean userNotificationsEnabled;
    private DefaultNotificationFactory notificationFactory;
    private final String channelId = UUID.randomUUID().toString();

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    /** The id that names this device to the push service. */
    public String getChannelId() {
        return channelId;
    }

    public void setNotificationFactory(DefaultNotificationFactory factory) {
        notificationFactory = factory;
    }
}
