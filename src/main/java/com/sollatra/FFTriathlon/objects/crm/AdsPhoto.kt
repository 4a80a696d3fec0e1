package com.sollatra.FFTriathlon.objects.crm

/**
 * A photo of an ad; no member is read by the present code.
 */
class AdsPhoto
