package com.sollatra.FFTriathlon.objects

/**
 * A picture of the place, in a gallery category (catId) or in the flat list (catId 0).
 */
class Picture {
    var catId: Long = 0
    var articleID: Long = 0
}
