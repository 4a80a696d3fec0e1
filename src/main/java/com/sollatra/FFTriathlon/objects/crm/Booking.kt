package com.sollatra.FFTriathlon.objects.crm

/**
 * A booking of a structure item from beginDate to endDate (epoch milliseconds).
 */
class Booking {
    var itemId: Long = 0
    var beginDate: Long = 0
    var endDate: Long = 0
}
