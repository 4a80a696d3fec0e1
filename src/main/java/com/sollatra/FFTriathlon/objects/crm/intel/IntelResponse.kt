package com.sollatra.FFTriathlon.objects.crm.intel

/**
 * A response to an intel question; avg is the result value shown in step 4.
 */
class IntelResponse {
    var responseId: Long = 0
    var questionId: Long = 0
    var response = ""
    var avg: Float = 0f
}
