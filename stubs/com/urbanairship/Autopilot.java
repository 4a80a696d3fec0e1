/*
 * Stand-in for Urban Airship's Autopilot: the hook that UAirship.takeOff calls.
 */
package com.urbanairship;

import android.content.Context;

public class Autopilot {

    public void onAirshipReady(UAirship airship) {
    }

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return new AirshipConfigOptions();
    }
}
