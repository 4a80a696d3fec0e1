/*
 * Stand-in for the Crashlytics kit: no crash report leaves this machine.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
