/*
 * Mutable order request pairing store, creator, service and structure ids with their names; every
 * field starts at zero, empty or false.
 */
package com.sollatra.FFTriathlon.objects.crm.store

class OrderRequest {
    var id: Long = 0
    var storeId: Long = 0
    var storeName: String = ""
    var creatorId: Long = 0
    var creatorName: String = ""
    var userServiceId: Long = 0
    var userServiceName: String = ""
    var userStructId: Long = 0
    var userStructName: String = ""
    /**
     * RequestProduct's secondary constructor joins this field and content into its own content.
     */
    var fournisseur: String = ""
    var content: String = ""
    var devis: String = ""
    var photo1: String = ""
    var photo2: String = ""
    var photo3: String = ""
    var groupeid: Long = 0
    var createdDate: Long = 0
    var isManager = false
}
