package com.sollatra.FFTriathlon.objects

/**
 * A video of the place.
 */
class Video {
    var ID: Long = 0
    var articleID: Int = 0
    var video: String? = null
    var title: String? = null
    var thumbnail: String? = null
}
