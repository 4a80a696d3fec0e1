package com.sollatra.FFTriathlon.objects.crm

/**
 * A time sheet line; projectDate is epoch milliseconds.
 */
class TimeSheet {
    var projectDate: Long = 0
    var projectId: Long = 0
    var catId: Long = 0
    var groupId: Long = 0
    var duration: Float = 0f
    var comment: String? = null
}
