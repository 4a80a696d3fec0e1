/*
 * Mutable record of one checklist run, with its structure, checkpoint, time span, status, team and
 * creator.
 */
package com.sollatra.FFTriathlon.objects.crm

class CheckList {
    var id: Long = 0 //<=> checkingId
    var structId: Long = 0
    var ovourageId: Long = 0
    var checkPointId: Long = 0
    var startDate: Long = 0
    var endDate: Long = 0
    var status //-1:unset or valid, 0, 1, 2: wrong
            = 0
    var team: String? = null
    var checkPointName: String? = null
    var checkingCreator: String? = null
    /**
     * Kept separate from id, and nothing in this class copies one into the other.
     */
    var checkingId: Long = 0
}
