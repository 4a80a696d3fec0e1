package com.sollatra.FFTriathlon.objects.crm

/**
 * A CRM event (digital group, profile or formation calendar).
 */
class Event {
    var id: Long = 0
    var categoryId: Long = 0
    var title: String? = null
    var description: String? = null
    var location: String? = null
    var creatorId: Long = 0
    var groupId: Long = 0
    var beginDate: Long = 0
    var beginHour: Int = 0
    var beginMinute: Int = 0
    var endDate: Long = 0
    var endHour: Int = 0
    var endMinute: Int = 0
}
