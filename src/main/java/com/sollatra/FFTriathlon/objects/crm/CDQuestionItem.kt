package com.sollatra.FFTriathlon.objects.crm

/**
 * A certificate date question item, stored per question and annuaire id.
 */
class CDQuestionItem {
    var questionId: String? = null
}
