package com.sollatra.FFTriathlon.objects.crm

import java.io.Serializable

/**
 * A commercial CRM contact. A negative id marks a contact created locally and not yet sent.
 */
class Contact : Serializable {
    var id: Long = 0
    var company: Company? = null
    var cilvilite: String? = null
    var userCategoryId: Long = 0
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var tel: String? = null
    var tel2: String? = null
}
