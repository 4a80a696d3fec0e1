package com.sollatra.FFTriathlon.objects.crm

/**
 * An ad location; no member is read by the present code.
 */
class AdsLocation
