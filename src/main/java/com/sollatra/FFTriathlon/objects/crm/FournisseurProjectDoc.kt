package com.sollatra.FFTriathlon.objects.crm

/**
 * One template line of a supplier project document.
 */
class FournisseurProjectDoc {
    var documentLineId: Long = 0
    var projectDocId: Long = 0
    var lineOrder: Long = 0
    var lineType: String? = null
    var lineText: String? = null
    var lineAlign: String? = null
}
