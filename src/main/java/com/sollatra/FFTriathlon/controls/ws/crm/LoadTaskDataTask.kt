/*
 * Runs the task sync as three ordered steps, publishing round(n * 100 / 3) after step n, that is
 * 33, 67 and 100 percent. The user's tasks are parsed from the result elements of the SOAP reply,
 * and task teams and next steps are fetched for clientId. Tasks are cleared with
 * clearSynchronizedTasks and stored by addOrUpdate per node, while the other two tables are
 * cleared and then filled by one add call. Progress reaches an ExtendedApiListener through
 * onProgressUpdate.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskNextStepTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskTeamTableAdapter
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi
import java.util.concurrent.Executor

/**
 * Replaces the stored commercial tasks (the user's), task teams and next steps (the client's) with
 * the server's; ouvrage tasks stay.
 */
class LoadTaskDataTask(context: Context, listener: ApiListener<Any>?, private val userId: String, private val clientId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {
    /**
     * Three steps: round(100 / 3) = 33 and round(200 / 3) = 67, then 100.
     */
    private val maxProgress = 3

    /**
     * Tasks are fetched by userId, teams and next steps by clientId; each fetch comes before its
     * clear, so a fetch that throws leaves that table as it was.
     */
    override fun callApiMethod(): Any? {
        val tasks = SoapHttpApi.getDomElement(mApi.getTasks(userId)).getElementsByTagName("result")
        TaskTableAdapter.getInstance(mContext).clearSynchronizedTasks()
        for (i in 0 until tasks.length) {
            TaskTableAdapter.getInstance(mContext).addOrUpdate(XMLParseUtils.parseTaskFromNode(mContext, tasks.item(i), null))
        }
        // The step numbers here are written out, so adding a step means changing maxProgress and
        // all of these literals together.
        publishProgress(Math.round(1 * 100f / maxProgress))

        val teams = SoapHttpApi.getDomElement(mApi.getTaskTeams(clientId)).getElementsByTagName("result")
        TaskTeamTableAdapter.getInstance(mContext).clear()
        TaskTeamTableAdapter.getInstance(mContext).add(teams.length)
        publishProgress(Math.round(2 * 100f / maxProgress))

        val nextSteps = mApi.getTaskNextStep2(clientId)
        TaskNextStepTableAdapter.getInstance(mContext).clear()
        TaskNextStepTableAdapter.getInstance(mContext).add(nextSteps)
        publishProgress(Math.round(3 * 100f / maxProgress))

        return null
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // Only an Int first value is forwarded, and only to an ExtendedApiListener.
        if (mListener is ExtendedApiListener<*> && values[0] is Int)
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
    }
}
