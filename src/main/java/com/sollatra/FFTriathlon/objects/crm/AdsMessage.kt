package com.sollatra.FFTriathlon.objects.crm

/**
 * A message of an ad, a digital group or a formation group: its text, its author and its date
 * (epoch milliseconds).
 */
class AdsMessage {
    var id: Long = 0
    var adsId: Long = 0
    var groupId: Long = 0
    var message: String? = null
    var creator: String? = null
    var date: Long = 0
}
