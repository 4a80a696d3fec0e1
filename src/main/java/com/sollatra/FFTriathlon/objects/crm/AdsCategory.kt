package com.sollatra.FFTriathlon.objects.crm

/**
 * An ad or media category, or an ad filter; no member is read by the present code.
 */
class AdsCategory
