/*
 * Stand-in for Urban Airship's push manager: it keeps what the app sets; no push arrives here.
 */
package com.urbanairship.push;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

public class PushManager {
    private boolean pushEnabled;
    private boolean userNotificationsEnabled;
    private DefaultNotificationFactory notificationFactory;

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public void setNotificationFactory(DefaultNotificationFactory factory) {
        notificationFactory = factory;
    }
}
