package com.sollatra.FFTriathlon.objects.crm

/**
 * Links a form to an event, with the event and its category when known.
 */
class FormEvent {
    var eventId: Long = 0
    var groupId: Long = 0
    var formId: Long = 0
    var catId: Long = 0
    var periodId: Long = 0
    var eventTitle: String? = null
    var beginDate: Long = 0
    var event: Event? = null
    var category: EventCategory? = null
}
