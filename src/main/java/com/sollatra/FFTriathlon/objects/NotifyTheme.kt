package com.sollatra.FFTriathlon.objects

/**
 * A notification theme; no member is read by the present code.
 */
class NotifyTheme
