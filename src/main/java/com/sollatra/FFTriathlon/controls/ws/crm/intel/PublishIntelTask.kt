/*
 * Saves an intel and its questions on the server, publishes it, and then reloads the question and
 * intel tables from server lists. The intel is saved first because the questions are saved under
 * its id.
 */
package com.sollatra.FFTriathlon.controls.ws.crm.intel

import android.content.Context
import android.text.TextUtils

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.BaseCRMTask
import com.sollatra.FFTriathlon.objects.crm.intel.Intel
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class PublishIntelTask(context: Context, listener: ApiListener<Any>?, private val intel: Intel, private val questions: ArrayList<IntelQuestion>) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Intel {
        val crmUserId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId
        val intelId = mApi.digitalGroupIntelSave(crmUserId, intel.groupId, intel.id, intel.title, intel.type)

        // A nonzero id marks an existing intel, whose cached row is replaced. For id 0, the id
        // returned by the save is used instead, before the row is added and the questions are
        // saved.
        if (intel.id != 0L) {
            IntelTableAdapter.getInstance(IApplication.mInstance).delete(intel.id, intel.groupId)
        } else {
            intel.id = intelId
        }
        IntelTableAdapter.getInstance(IApplication.mInstance).add(intel)

        for (question in questions) {
            // Questions whose title is null or empty are not sent.
            if (!TextUtils.isEmpty(question.title)) {
                mApi.digitalGroupIntelQuestionSave(crmUserId, intel.id, question.id, question.title, question.isUnique)
            }
        }
        // The question table, and after publishing the intel table, are cleared entirely and
        // refilled, not just the rows of this intel.
        val intelQuestions = mApi.digitalGroupIntelQuestionList(crmUserId)
        IntelQuestionTableAdapter.getInstance(IApplication.mInstance).clear()
        IntelQuestionTableAdapter.getInstance(IApplication.mInstance).add(intelQuestions)

        mApi.digitalGroupIntelPublish(crmUserId, intel.id)

        val intels = mApi.digitalGroupIntelList(crmUserId)
        IntelTableAdapter.getInstance(mContext).clear()
        IntelTableAdapter.getInstance(mContext).add(intels)

        return intel
    }
}
