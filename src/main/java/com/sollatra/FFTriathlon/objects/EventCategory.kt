package com.sollatra.FFTriathlon.objects

/**
 * A category of the place's events.
 */
class EventCategory {
    var id: Long = 0
}
