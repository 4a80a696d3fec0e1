package com.sollatra.FFTriathlon.objects.crm

/**
 * A data row of a data repository.
 */
class DRData {
    var orderId: Int = 0
    var refId: Long = 0
}
