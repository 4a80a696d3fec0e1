package com.sollatra.FFTriathlon.objects.crm

/**
 * A document form saved for an ouvrage; dates are epoch milliseconds.
 */
class OvourageDoc {
    var ovourageId: Long = 0
    var formId: Long = 0
    var status: Int = 0
    var zoneId: Long = 0
    var fournisseurId: Long = 0
    var fournisseurName: String? = null
    var dateBegin: Long = 0
    var dateEnd: Long = 0
    var responseId: Long = 0
}
