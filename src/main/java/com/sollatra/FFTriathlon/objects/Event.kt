package com.sollatra.FFTriathlon.objects

/**
 * An event of the place (home, category or place list); no member is read by the present code.
 */
class Event
