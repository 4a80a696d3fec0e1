package com.sollatra.FFTriathlon.objects.crm

/**
 * A CAB (citation); dates are epoch milliseconds.
 */
class CAB {
    var CABId: Long = 0
    var CABDatePlanification2: Long = 0
    var CABDatePresentation: Long = 0
    var CABComment: String? = null
}
