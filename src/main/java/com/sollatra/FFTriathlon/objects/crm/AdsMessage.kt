package com.sollatra.FFTriathlon.objects.crm

/**
 * A message of an ad, a digital group or a formation group.
 */
class AdsMessage {
    var id: Long = 0
    var adsId: Long = 0
}
