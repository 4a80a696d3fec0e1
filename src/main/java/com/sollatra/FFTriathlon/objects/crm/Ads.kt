package com.sollatra.FFTriathlon.objects.crm

/**
 * An ad (Annonceo); no member is read by the present code.
 */
class Ads
