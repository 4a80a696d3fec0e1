package com.sollatra.FFTriathlon.objects.crm

/**
 * A digital group; messages is filled by the caller from the local message table.
 */
class DigitalGroup {
    var id: Long = 0
    var name: String? = null
    var messages: ArrayList<AdsMessage> = ArrayList()
}
