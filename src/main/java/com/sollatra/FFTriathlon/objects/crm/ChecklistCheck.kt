/*
 * Mutable record for one checklist line: its text, up to two pictures and two files, a comment, an
 * order value and a status, with an attachable action plan.
 */
package com.sollatra.FFTriathlon.objects.crm

class ChecklistCheck {
    var id: Long = 0
    var checklistId: Long = 0
    var text: String? = null
    var picture1: String? = null
    var picture2: String? = null
    var file1: String? = null
    var file2: String? = null
    var comment: String? = null
    var order: Long = 0
    var status //-1: unset, 0, 1, 2: WRONG
            = 0
    var isUpdate = false

    //Pas en BD
    var actionPlan: ActionPlan? = null
}
