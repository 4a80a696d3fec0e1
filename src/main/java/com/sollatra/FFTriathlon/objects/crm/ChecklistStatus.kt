/*
 * Holds one integer status for a pair of ovourageId and structure.
 */
package com.sollatra.FFTriathlon.objects.crm

class ChecklistStatus {
    var ovourageId: Long = 0
    var structId: Long = 0
    var status: Int = 0
}
