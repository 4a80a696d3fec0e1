/*
 * Fetches the contacts and then the user categories as SOAP replies, turns each into its result
 * elements with rows(), and replaces the matching table. It publishes progress after each of the
 * two steps. Contacts are parsed node by node through XMLParseUtils. The executor argument is not
 * read.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ContactTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.UserCategoryTableAdapter
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi
import org.w3c.dom.NodeList
import java.util.concurrent.Executor

/**
 * Replaces the stored contacts and contact categories with the server's.
 */
class LoadContactDataTask(context: Context, listener: ApiListener<Any>?, private val userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {
    /**
     * Two steps, so the published values are round(100/2)=50 and 100.
     */
    private val maxProgress = 2

    override fun callApiMethod(): Any? {
        // Rows are built before clear, so a throwing fetch or parse keeps the old contacts. Each
        // node is then stored with addOrUpdate after the clear.
        val contacts = rows(mApi.getContacts(userId))
        ContactTableAdapter.getInstance(mContext).clear()
        for (i in 0 until contacts.length) {
            ContactTableAdapter.getInstance(mContext).addOrUpdate(XMLParseUtils.parseContactFromNode(mContext, contacts.item(i), null))
        }
        publishProgress(Math.round(1 * 100f / maxProgress))

        val categories = rows(mApi.getUserCategory())
        UserCategoryTableAdapter.getInstance(mContext).clear()
        UserCategoryTableAdapter.getInstance(mContext).add(categories.length)
        publishProgress(Math.round(2 * 100f / maxProgress))

        return null
    }

    /**
     * Collects every result element in the reply, at any depth.
     */
    private fun rows(reply: String): NodeList = SoapHttpApi.getDomElement(reply).getElementsByTagName("result")

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // Only an Int first value is forwarded, and only to an ExtendedApiListener.
        if (mListener is ExtendedApiListener<*> && values[0] is Int)
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
    }
}
