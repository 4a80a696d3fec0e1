/*
 * Stand-in for Urban Airship's config options: the stand-in reads none.
 */
package com.urbanairship;

public class AirshipConfigOptions {
}
