/*
 * Mutable record for one product, with price, quantity, stock and inventory fields side by side.
 * Every public field starts at zero, false or an empty string. The class computes or checks no
 * relation between these fields, so callers must keep related values consistent.
 */
package com.sollatra.FFTriathlon.objects.crm.store

class StoreProduct {
    var id: Long = 0
    var storeId: Long = 0
    var name: String = ""
    var ref: String = ""
    var refExterne: String = ""
    var description: String = ""
    var priceVTHT: Double = 0.0
    var priceTVA: Double = 0.0
    var priceVTTC: Double = 0.0
    var quantity: Double = 0.0
    var quantityMax: Double = 0.0
    var fournisseurId: Long = 0
    var fournisseurTitle: String = ""
    var packaging: String = ""
    var stockId: Long = 0
    var stockQuantity: Double = 0.0
    var stockQuantityNb: Double = 0.0
    var inventoryDate: Long = 0
    var inventoryUser: String = ""
    var photo: String = ""
    var qrCode: String = ""
    var familyId: Long = 0
    var subFamilyId: Long = 0
    var subFamilyTitle: String = ""
    var isManager:Boolean = false
    var stockOrder: Int = 0
    var placeName: String = ""
}
