package com.sollatra.FFTriathlon.objects

/**
 * An itinerary: a list of places.
 */
class Itinary {
    var id: Long = 0
}
