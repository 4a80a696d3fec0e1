package com.sollatra.FFTriathlon.objects

/**
 * An alert setting of the device; no member is read by the present code.
 */
class AlertSetting
