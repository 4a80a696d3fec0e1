/*
 * Sends each task in list order, publishing the rounded percent done after each so a listener
 * taking updates can show progress.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.objects.crm.Task

/**
 * Sends the tasks made here, one by one; CRMApi.createTask re-keys each local row to its server id.
 */
class CreateTasksTask(context: Context, listener: ApiListener<Any>?, private val userId: String, private val tasks: List<Task>) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Any? {
        for ((index, item) in tasks.withIndex()) {
            mApi.createTask(item, userId)
            // Math.round turns 1 of 6 tasks, 16.67, into 17, so the steps run 17, 33, 50, 67, 83,
            // 100.
            publishProgress(Math.round((index + 1) * 100f / tasks.size))
        }
        return null
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // Other listeners receive no onUpdate.
        if (mListener is ExtendedApiListener<*> && values[0] is Int)
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
    }
}
