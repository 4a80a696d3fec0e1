package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.digital.TimeSheetTableAdapter
import com.sollatra.FFTriathlon.objects.crm.TimeSheet

/**
 * Sends a time sheet line (CRMGetTimeSheetSaveV2, then CRMGetTimeSheetSaveEnd with the response id
 * it gave), then stores the line.
 */
class AddTimeSheetTask(context: Context, listener: ApiListener<Any>?, private val crmUserId: String,
                       private val timeSheet: TimeSheet) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): TimeSheet {
        mApi.addTimeSheetEnd(crmUserId, mApi.addTimeSheet(crmUserId, timeSheet))
        TimeSheetTableAdapter.getInstance(IApplication.mInstance).add(listOf(timeSheet))
        return timeSheet
    }
}
