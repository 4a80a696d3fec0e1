/*
 * Holds one user's fill and validate flags for a section within a structure.
 */
package com.sollatra.FFTriathlon.objects.crm

class ChecklistAccess {
    var section: String? = null
    var userId: Long = 0
    var structureId: Long = 0
    var isValidate = false
    var isFill = false
}
