package com.sollatra.FFTriathlon.objects

/**
 * One config of the place: its key and its value.
 */
class IPair {
    var key: String? = null
    var value: String? = null
}
