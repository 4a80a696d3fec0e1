package com.sollatra.FFTriathlon.objects.crm

import java.io.Serializable

/**
 * A commercial CRM project. A negative id marks a project created locally and not yet sent.
 */
class Project : Serializable {
    var id: Long = 0
    var contact: Contact? = null
    var contactId: Long = 0
    var company: Company? = null
    var projectType: Long = 0
    var name: String? = null
    var dateBegin: Long = 0
    var status: Int = 0
    var stepId: Long = 0
    var priorityLevel: Int = 0
    var projectComment: String? = null
}
