/*
 * Mutable record for one order whose fields default to zero, false or empty strings. setData lets
 * an existing instance take over most values from another order in place, rather than replacing
 * the object.
 */
package com.sollatra.FFTriathlon.objects.crm.store

class StoreOrder {
    var id: Long = 0
    var storeId: Long = 0
    var storeName: String = ""
    var creatorId: Long = 0
    var creatorName: String = ""
    var createdDate: Long = 0
    var status: Int = 0
    var totalHT: Double = 0.0
    var totalTTC: Double = 0.0
    var type: String = ""
    var modificator: String = ""
    var modifiedDate: Long = 0
    var userServiceId: Long = 0
    var userServiceName: String = ""
    var userStructId: Long = 0
    var userStructName: String = ""
    var validator: String = ""
    var validateDate: Long = 0
    var eval: Int = 0
    var evalComment: String = ""
    var livraisonDate: Long = 0
    /**
     * setData never copies this field, so it keeps its old value and must be set on its own.
     */
    var numberMessageNotRead:Int = 0
    var isManager:Boolean = false
    var groupeId: Long = 0
    var groupName: String = ""

    /**
     * Assigns each field from order except numberMessageNotRead, isManager, groupeId and
     * groupName, which keep whatever this object already held. Passing this object itself leaves
     * it unchanged.
     */
    fun setData(order:StoreOrder){
        id = order.id
        storeId = order.storeId
        storeName = order.storeName
        creatorId = order.creatorId
        creatorName = order.creatorName
        createdDate = order.createdDate
        status = order.status
        totalHT = order.totalHT
        totalTTC = order.totalTTC
        type = order.type
        modificator = order.modificator
        modifiedDate = order.modifiedDate
        userServiceId = order.userServiceId
        userServiceName = order.userServiceName
        userStructId = order.userStructId
        userStructName = order.userStructName
        validator = order.validator
        validateDate = order.validateDate
        eval = order.eval
        evalComment = order.evalComment
        livraisonDate = order.livraisonDate
    }

}
