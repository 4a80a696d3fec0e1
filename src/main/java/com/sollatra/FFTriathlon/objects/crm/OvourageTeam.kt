package com.sollatra.FFTriathlon.objects.crm

/**
 * A team member or contact, used by the ouvrage, digital group, profile and formation modules.
 */
class OvourageTeam {
    var id: Long = 0
    var ovourageId: Long = 0
    var name: String? = null
    var function: String = ""
    var company: String = ""
    var email: String? = null
    var tel: String? = null
    var mobile: String? = null
    var picture: String? = null
    var qrcode: String? = null
    var groupeProfile: String? = null
    var time: String? = null
    var isAbsent: Boolean = false
    var alertLevel: Int = 0
    var isHasNotify: Boolean = false
}
