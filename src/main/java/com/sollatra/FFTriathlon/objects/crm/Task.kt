package com.sollatra.FFTriathlon.objects.crm

import java.io.Serializable

/**
 * A commercial or ouvrage CRM task. A negative id marks a task created locally and not yet sent.
 */
class Task : Serializable {
    var id: Long = 0
    var project: Project? = null
    var projectActionId: Long = 0
    var projectId: Long = 0
    var nextStepId: Long = 0
    var teamId: Long = 0
    var actionDate: Long = 0
    var hour: Int = 0
    var minute: Int = 0
    var comment: String? = null
    var action: String? = null
    var priority: Int = 0
    var estimationTime: Float = 0f
    var beginDate: Long = 0
}
