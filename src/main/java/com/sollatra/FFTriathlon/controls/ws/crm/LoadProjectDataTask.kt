/*
 * Runs the project sync as ten ordered steps in callApiMethod, each fetching one list and
 * replacing its local table, and publishing 10, 20 and so on up to 100 percent as each step
 * finishes. Types and steps are fetched without a user id; the others are fetched for userId. Most
 * replies are raw SOAP strings that rows turns into their result elements, and only projects are
 * parsed node by node into Project objects. Contacts and teams come from calls whose return values
 * go straight to add. Progress reaches an ExtendedApiListener through onProgressUpdate.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectBillLineTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectBillTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectContactTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectHistoricTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectQuoteLineTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectQuoteTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectStepTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectTeamTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectTypeTableAdapter
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi
import com.sollatra.FFTriathlon.objects.crm.Project
import org.w3c.dom.NodeList
import java.util.concurrent.Executor

/**
 * Replaces the stored projects and their types, steps, history, contacts, quotes, bills and teams
 * with the server's.
 */
class LoadProjectDataTask(context: Context, listener: ApiListener<Any>?, private val userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {
    /**
     * Must equal the ten step() calls; after the seventh, round(7 * 100 / 10) = 70 is published.
     */
    private val maxProgress = 10
    private var progress = 0

    /**
     * Every fetch and parse comes before its clear, so one that throws stops the task with that
     * table untouched and every earlier table already replaced; the result is always null.
     */
    override fun callApiMethod(): Any? {
        val projects = rows(mApi.getProjects(userId))
        ProjectTableAdapter.getInstance(mContext).clear()
        // A reply with no result element gives length 0, so the loop is skipped and the project
        // table stays empty after the clear.
        for (i in 0 until projects.length) {
            // Projects go in one addOrUpdate call per node, while each of the other tables takes a
            // single add call.
            ProjectTableAdapter.getInstance(mContext).addOrUpdate(XMLParseUtils.read(projects.item(i), Project()))
        }
        step()

        val types = rows(mApi.getProjectTypes())
        ProjectTypeTableAdapter.getInstance(mContext).clear()
        ProjectTypeTableAdapter.getInstance(mContext).add(types.length)
        step()

        val steps = rows(mApi.getProjectSteps())
        ProjectStepTableAdapter.getInstance(mContext).clear()
        ProjectStepTableAdapter.getInstance(mContext).add(steps.length)
        step()

        val historic = rows(mApi.getProjectHistoric(userId))
        ProjectHistoricTableAdapter.getInstance(mContext).clear()
        ProjectHistoricTableAdapter.getInstance(mContext).add(historic.length)
        step()

        // getProjectContacts2 returns a value that add takes as is, so this reply is not passed
        // through rows.
        val contacts = mApi.getProjectContacts2(userId)
        ProjectContactTableAdapter.getInstance(mContext).clear()
        ProjectContactTableAdapter.getInstance(mContext).add(contacts)
        step()

        val quotes = rows(mApi.getProjectQuotes(userId))
        ProjectQuoteTableAdapter.getInstance(mContext).clear()
        ProjectQuoteTableAdapter.getInstance(mContext).add(quotes.length)
        step()

        val quoteLines = rows(mApi.getProjectQuoteLines(userId))
        ProjectQuoteLineTableAdapter.getInstance(mContext).clear()
        ProjectQuoteLineTableAdapter.getInstance(mContext).add(quoteLines.length)
        step()

        val bills = rows(mApi.getProjectBills(userId))
        ProjectBillTableAdapter.getInstance(mContext).clear()
        ProjectBillTableAdapter.getInstance(mContext).add(bills.length)
        step()

        val billLines = rows(mApi.getProjectBillLines(userId))
        ProjectBillLineTableAdapter.getInstance(mContext).clear()
        ProjectBillLineTableAdapter.getInstance(mContext).add(billLines.length)
        step()

        val teams = mApi.getProjectTeams2(userId)
        ProjectTeamTableAdapter.getInstance(mContext).clear()
        ProjectTeamTableAdapter.getInstance(mContext).add(teams)
        step()

        return null
    }

    /**
     * Parses the SOAP reply into a DOM and returns every element named result anywhere in it, in
     * document order; a reply with none gives an empty NodeList.
     */
    private fun rows(reply: String): NodeList = SoapHttpApi.getDomElement(reply).getElementsByTagName("result")

    /**
     * Raises the count and publishes round(progress * 100 / 10), so the steps report whole tens.
     */
    private fun step() {
        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // Only an Int first value is forwarded, and only to an ExtendedApiListener.
        if (mListener is ExtendedApiListener<*> && values[0] is Int)
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
    }
}
