package com.sollatra.FFTriathlon.objects.crm

/**
 * A zone on a structure item; dates are epoch milliseconds and picture is a local file path.
 */
class OvourageZone {
    var id: Long = 0
    var structItemId: Long = 0
    var name: String? = null
    var comment: String? = null
    var beginDate: Long = 0
    var endDate: Long = 0
    var picture: String? = null
}
