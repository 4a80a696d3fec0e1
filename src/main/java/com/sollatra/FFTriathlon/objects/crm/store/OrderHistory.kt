/*
 * Plain record of one entry attached to an order id, with two boolean flags defaulting to false.
 */
package com.sollatra.FFTriathlon.objects.crm.store

class OrderHistory {
    var id: Long = 0
    var orderId: Long = 0
    var creator: String = ""
    var createdDate: Long = 0
    var content: String = ""
    var isShowClient = false
    var isManager = false
}
