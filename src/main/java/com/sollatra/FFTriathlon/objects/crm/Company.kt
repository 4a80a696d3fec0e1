package com.sollatra.FFTriathlon.objects.crm

import java.io.Serializable

/**
 * A commercial CRM company. A negative id marks a company created locally and not yet sent.
 */
class Company : Serializable {
    var id: Long = 0
    var categoryId: Long = 0
    var originId: Long = 0
    var name: String? = null
    var address: String? = null
    var zip: String? = null
    var ville: String? = null
    var country: String? = null
}
