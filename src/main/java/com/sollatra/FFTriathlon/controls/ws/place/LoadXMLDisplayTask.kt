/*
 * Fetches the XML display definitions from the place API and replaces the local display table with
 * them. The task yields no value, so it returns null for its Void type.
 */
package com.sollatra.FFTriathlon.controls.ws.place

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.main.XMLDisplayTableAdapter

class LoadXMLDisplayTask(context: Context, listener: ApiListener<Void>?) : BasePlaceTask<Void>(
    context,
    listener
) {

    @Throws(Exception::class)
    override fun callApiMethod(): Void? {

        val displays = mApi.XMLSectionGetDisplay()

        XMLDisplayTableAdapter.getInstance(IApplication.mInstance).clear()
        XMLDisplayTableAdapter.getInstance(IApplication.mInstance).add(displays)

        return null
    }
}
