package com.sollatra.FFTriathlon.objects

/**
 * A place (of the app, or a stop of an itinerary); no member is read by the present code.
 */
class Place
