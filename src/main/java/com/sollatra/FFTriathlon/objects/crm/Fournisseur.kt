package com.sollatra.FFTriathlon.objects.crm

/**
 * A supplier; the same class also carries the ouvrage, CRM and CAB themes.
 */
class Fournisseur {
    var id: Long = 0
    var name: String? = null
    var type: String? = null
    var ourageId: Long = 0
}
