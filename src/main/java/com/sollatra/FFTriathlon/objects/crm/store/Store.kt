/*
 * Mutable record for one store whose public fields default to zero, false or empty strings. With
 * no methods, nothing keeps each id field in step with its matching name field; callers set both.
 */
package com.sollatra.FFTriathlon.objects.crm.store

class Store {
    var id: Long = 0
    var name: String = ""
    var groupeId: Long = 0
    var address = ""
    var tel = ""
    var accessProfile = ""
    var serviceId: Long = 0
    var structureId: Long = 0
    var structureName = ""
    var horaire = ""
    var isManager = false
    var deviseId: Long = 0
    var deviseSigle: String = ""
    var photo: String = ""
    var serviceName = ""
    var userServiceId: Long = 0
    var userServiceName = ""
    var icon: String = ""
    var budgetAmount:Long = 0
    var userStructId: Long = 0
    var userStructName = ""
    var storeDisplay = ""
    var groupName: String = ""
}
