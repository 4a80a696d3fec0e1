/*
 * Holds a named, typed time range for one ovourageId, stored as separate hour and minute fields.
 */
package com.sollatra.FFTriathlon.objects.crm

class ChecklistPlage {
    var ovourageId: Long = 0
    var type: String? = null
    var name: String? = null
    var beginHour = 0
    var beginMinute = 0
    var endHour = 0
    var endMinute = 0
}
