/*
 * Saves an intel and its questions to the server, then rebuilds the local intel and question
 * tables from fresh server lists. The intel is saved first because its id, new or existing, is
 * needed when each question is sent. The local tables are refreshed last so that they match
 * whatever the server now holds.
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

import java.util.ArrayList

class SaveIntelQuestionTask(context: Context, listener: ApiListener<Any>?, private var intel: Intel, private var questions: ArrayList<IntelQuestion>) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Intel {

        val crmUserId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId

        val idTest = mApi.digitalGroupIntelSave(crmUserId, intel.groupId, intel.id, intel.title, intel.type)

        // An id of 0 marks a new intel, which takes the id the server returned. For an existing
        // intel, the old local row for that id and group is removed before the intel is added
        // again.
        if(intel.id != 0L) {

            IntelTableAdapter.getInstance(IApplication.mInstance).delete(intel.id, intel.groupId)

        }else {

            intel.id = idTest
        }

        IntelTableAdapter.getInstance(IApplication.mInstance).add(intel)

        for (question in questions) {

            // TextUtils.isEmpty is true for null or empty titles, so those questions are skipped
            // and never sent.
            if(!TextUtils.isEmpty(question.title))
                mApi.digitalGroupIntelQuestionSave(crmUserId, intel.id, question.id, question.title, question.isUnique)
        }

        val questions = mApi.digitalGroupIntelQuestionList(crmUserId)

        IntelQuestionTableAdapter.getInstance(IApplication.mInstance).clear()
        IntelQuestionTableAdapter.getInstance(IApplication.mInstance).add(questions)

        val intels = mApi.digitalGroupIntelList(crmUserId)

        IntelTableAdapter.getInstance(mContext).clear()
        IntelTableAdapter.getInstance(mContext).add(intels)

        return intel
    }
}
