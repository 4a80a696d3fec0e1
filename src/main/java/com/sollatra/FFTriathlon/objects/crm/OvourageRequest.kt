package com.sollatra.FFTriathlon.objects.crm

/**
 * A request sent for one ouvrage, form, structure item and supplier.
 */
class OvourageRequest {
    var ovourageId: Long = 0
    var formId: Long = 0
    var structItemId: Long = 0
    var fournisseurId: Long = 0
    var requestComment: String? = null
}
