/*
 * Plain record linking a history entry, question version and response to an action string.
 */
package com.sollatra.FFTriathlon.objects.crm.intel

class IntelStep2Action {
    var historyId: Long = 0
    var fatherId: Long = 0
    var questionVersion: Long = 0
    var responseId: Long = 0
    var action = ""
}
