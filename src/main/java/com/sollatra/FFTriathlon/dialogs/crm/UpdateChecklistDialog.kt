package com.sollatra.FFTriathlon.dialogs.crm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.ws.crm.GetCheckPointsTask
import com.sollatra.FFTriathlon.controls.ws.crm.GetChecklistActionPlanTask
import com.sollatra.FFTriathlon.controls.ws.crm.GetChecklistStatusTask
import com.sollatra.FFTriathlon.objects.crm.ChecklistPlage
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * Syncs the checklists of one place and time slot, now, behind a progress bar: the statuses,
 * then the checkpoints with their checklists, then the action plans, each step started when the
 * one before succeeds. It then closes and hands the sync time to onCompleted; a failed step
 * closes it and goes to onError.
 */
class UpdateChecklistDialog(activity: Activity,
                            private val ovourage: Ovourage,
                            private val structure: OvourageStructure,
                            private val plage: ChecklistPlage,
                            private val callback: CRMUpdateDataCallback?) : Dialog(activity), ExtendedApiListener<Any> {

    interface CRMUpdateDataCallback {
        fun onCompleted(updateDate: Long)
        fun onError(e: Exception?)
    }

    private val mDate = System.currentTimeMillis()
    private var mStep = 0
    private lateinit var mProgressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setContentView(R.layout.dialog_crm_update_checklist)
        findViewById<TextView>(R.id.tvTitle).text =
                TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_get_ouvrage", "Get Ouvrage").value
        mProgressBar = findViewById(R.id.progressBar)
        mProgressBar.max = 100
        GetChecklistStatusTask(context, this, ovourage.id, plage, structure, mDate).execute()
    }

    override fun onConnectionOpen(task: BaseTask<*>?) {
    }

    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        mStep++
        mProgressBar.progress = mStep * 100 / STEPS
        when (task) {
            is GetChecklistStatusTask -> GetCheckPointsTask(context, this, ovourage.id, plage, structure, mDate).execute()
            is GetCheckPointsTask -> GetChecklistActionPlanTask(context, this, ovourage.id, structure).execute()
            else -> {
                dismiss()
                callback?.onCompleted(mDate)
            }
        }
    }

    override fun onConnectionError(task: BaseTask<*>?, e: Exception?) {
        dismiss()
        callback?.onError(e)
    }

    /** A step's own percentage, placed within that step's share of the bar. */
    override fun onUpdate(task: BaseTask<*>?, update: Any?) {
        if (update is Int) {
            mProgressBar.progress = (mStep * 100 + update) / STEPS
        }
    }

    companion object {
        private const val STEPS = 3
    }
}
