package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.objects.FormQuestionItem

/**
 * Sends the user's answers to their profile questions: the save opens with the id the server
 * gives, each answer goes under it as a chosen item or as its value as text, and the save ends.
 * The result is true when the server took every answer.
 */
class SaveProfileQuestionsTask(context: Context, listener: ApiListener<Any>?, private val userId: String,
                               private val answers: List<FormQuestionItem>) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Boolean {
        val annuaireId = mApi.profileQuestionsSave(userId)
        var isSaved = true
        for (answer in answers) {
            isSaved = if (answer.id.isNullOrEmpty()) {
                mApi.profileQuestionTextSave(annuaireId, answer.questionId, answer.title, answer.sectionId)
            } else {
                mApi.profileQuestionItemSave(annuaireId, answer.id, answer.sectionId)
            } && isSaved
        }
        mApi.profileQuestionsSaveEnd(userId)
        return isSaved
    }
}
