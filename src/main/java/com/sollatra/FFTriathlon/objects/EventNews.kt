package com.sollatra.FFTriathlon.objects

/**
 * An item of the home slider: an event or a news item. Dates are in ms.
 */
class EventNews {
    var id: String? = null
    var title: String? = null
    var description: String? = null
    var dateStart: Long = 0
    var dateEnd: Long = 0
    var photo: String? = null
    var hour: Int = 0
    var minute: Int = 0
    var videoUrl: String? = null
    var newsUrl: String? = null
    var newsTextPublish: String? = null
    var type: String? = null
}
