/*
 * Product line of a request; no member here derives finalPrice from quantity, priceUnit or vat.
 */
package com.sollatra.FFTriathlon.objects.crm.store

class RequestProduct {
    var id: Long = 0
    var requestId: Long = 0
    var storeId: Long = 0
    var storeName: String = ""
    var quantity: Double = 1.0
    var priceUnit: Double = 0.0
    var vat: Double = 0.0
    var finalPrice: Double = 0.0
    var content: String = ""

    constructor()

    /**
     * Only content is taken from the request: fournisseur, a newline, then content, so A and B
     * give A, a line break, then B. Ids, store fields and prices keep their defaults.
     */
    constructor(request: OrderRequest) {
        val sb = java.lang.StringBuilder()
        sb.append(request.fournisseur).append("\n")
        sb.append(request.content)
        content = sb.toString()
    }
}
