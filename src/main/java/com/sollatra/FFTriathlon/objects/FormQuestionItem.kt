package com.sollatra.FFTriathlon.objects

/**
 * An item of a form question: a choice offered, or an answer given to it.
 */
class FormQuestionItem {
    var id: String? = null
    var title: String = ""
    var itemValue: String = ""
    var questionId: String? = null
    var linkedQuestionId: String? = null
    var sectionId: Long = 0
    var formId: Long = 0
    var userId: String? = null
    var itemIdPere: String? = null
    var isChecked: Boolean = false
}
