/*
 * Mutable record for one order line, each public field defaulting to zero, false or an empty
 * string until assigned.
 */
package com.sollatra.FFTriathlon.objects.crm.store

class StoreOrderLine {
    var id: Long = 0
    var orderId: Long = 0
    var productId: Long = 0
    var productName: String = ""
    var productPhoto:String = ""
    var quantity: Double = 0.0
    var quantityReceived: Double = 0.0
    var isReceived: Boolean = false
    var unitPrice: Double = 0.0
    var tax: Double = 0.0
    var finalPrice: Double = 0.0
    var isManager:Boolean = false
}
