package com.sollatra.FFTriathlon.objects.crm

/**
 * A supplier project with its document template.
 */
class FournisseurProject {
    var projectId: Long = 0
    var projectName: String? = null
    var templateDocTitle: String? = null
    var projectDocId: Long = 0
}
