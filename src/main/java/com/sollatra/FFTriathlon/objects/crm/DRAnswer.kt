package com.sollatra.FFTriathlon.objects.crm

/**
 * One column value of a data-repository answer to a form question.
 */
class DRAnswer {
    var responseQuestId: Long = 0
    var questId: Long = 0
    var savedFormId: Long = 0
    var columnName: String? = null
    var columnDisplayName: String? = null
    var value: String? = null
    var defaultValue: String? = null
}
