package com.sollatra.FFTriathlon.objects

/**
 * An image of an ad; no member is read by the present code.
 */
class AdsImage
