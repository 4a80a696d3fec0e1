/*
 * Fetches three SOAP replies in turn, parses each into its result elements with rows(), and
 * replaces one local table from each reply. After every step it publishes a third of the progress.
 * Company rows are parsed one node at a time through XMLParseUtils. The executor argument is not
 * read.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyCategoryTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyOriginTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyTableAdapter
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi
import org.w3c.dom.NodeList
import java.util.concurrent.Executor

/**
 * Replaces the stored companies, company categories and company origins with the server's.
 */
class LoadCompanyDataTask(context: Context, listener: ApiListener<Any>?, private val userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {
    /**
     * The three publishes use literal step numbers rather than a counter, giving round(100/3)=33,
     * round(200/3)=67 and 100.
     */
    private val maxProgress = 3

    override fun callApiMethod(): Any? {
        // The reply is turned into rows before clear, so a throwing fetch or parse leaves the
        // stored companies as they were. A reply with no result elements leaves the table empty.
        val companies = rows(mApi.getCompanies(userId))
        CompanyTableAdapter.getInstance(mContext).clear()
        for (i in 0 until companies.length) {
            CompanyTableAdapter.getInstance(mContext).addOrUpdate(XMLParseUtils.parseCompanyFromNode(mContext, companies.item(i)))
        }
        publishProgress(Math.round(1 * 100f / maxProgress))

        val categories = rows(mApi.getCompanyCategory())
        CompanyCategoryTableAdapter.getInstance(mContext).clear()
        CompanyCategoryTableAdapter.getInstance(mContext).add(categories.length)
        publishProgress(Math.round(2 * 100f / maxProgress))

        val origins = rows(mApi.getCompanyOrigin())
        CompanyOriginTableAdapter.getInstance(mContext).clear()
        CompanyOriginTableAdapter.getInstance(mContext).add(origins.length)
        publishProgress(Math.round(3 * 100f / maxProgress))

        return null
    }

    /**
     * Every element named result anywhere in the reply becomes a row, whatever its depth, in
     * document order.
     */
    private fun rows(reply: String): NodeList = SoapHttpApi.getDomElement(reply).getElementsByTagName("result")

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // Only an Int first value is forwarded, and only to an ExtendedApiListener.
        if (mListener is ExtendedApiListener<*> && values[0] is Int)
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
    }
}
