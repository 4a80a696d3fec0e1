package com.sollatra.FFTriathlon.objects.crm

/**
 * One ouvrage of the ovourage type typeId, with its name and address; the flags tell which kinds
 * of forms and documents it takes.
 */
class Ovourage {
    var id: Long = 0
    var typeId: Long = 0
    var name: String? = null
    var address: String? = null
    var isProject: Boolean = false
    var isZone: Boolean = false
    var isDoc: Boolean = false
    var isIntervention: Boolean = false
    var isMaintenance: Boolean = false
    var isLevee: Boolean = false
    var isSecurity: Boolean = false
    var isConstatTravaux: Boolean = false
}
