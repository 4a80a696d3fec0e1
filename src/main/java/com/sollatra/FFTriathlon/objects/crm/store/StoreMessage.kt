/*
 * Mutable record for one message, with public fields that start empty, zero or false until
 * assigned.
 */
package com.sollatra.FFTriathlon.objects.crm.store

class StoreMessage {
    var id: Long = 0
    var orderId:Long = 0
    var creator:String = ""
    var createdDate:Long = 0
    var content:String = ""
    var isAdmin:Boolean = false
    var isManager:Boolean = false
    var isRead:Boolean = false
    var file: String = ""
}
