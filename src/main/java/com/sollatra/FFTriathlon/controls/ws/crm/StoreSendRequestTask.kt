/*
 * Sends a purchase request for one store to the server as a series of calls tied together by the
 * id from the first call. storeRequestSendV2 creates the request with the supplier, the
 * description and an optional quote file encoded as Base64. Then up to three photos are attached
 * at slots 1 to 3 and one line is added per RequestProduct, before storeRequestEnd closes the
 * request. The id returned by the first call is passed unchanged to every later call and is also
 * the result.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.objects.crm.store.RequestProduct
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.utils.CreateBase64FromFile
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

import java.io.File
import java.util.ArrayList

class StoreSendRequestTask(context: Context,
                           listener: ApiListener<Any>?,
                           private val store: Store,
                           private val fournisseur: String,
                           private val description: String,
                           private val devis: File?,
                           private val photo1: File?,
                           private val photo2: File?,
                           private val photo3: File?,
                           private val products: ArrayList<RequestProduct>) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Long {
        // Mandatory data
        val cookie = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId

        // A null devis, or one whose file is absent, creates the request with empty name and
        // content strings, so the request is still sent without a quote.
        val requestId: Long = if (devis != null) {
            if (devis.exists())
                mApi.storeRequestSendV2(cookie, store.id, store.groupeId, fournisseur, description, devis.name, CreateBase64FromFile.getBase64FromFile(devis))
            else
                mApi.storeRequestSendV2(cookie, store.id, store.groupeId, fournisseur, description, "", "")
        } else
            mApi.storeRequestSendV2(cookie, store.id, store.groupeId, fournisseur, description, "", "")

        // Each photo is sent only when it is non-null and its file exists. A skipped photo leaves
        // its slot number unused instead of moving later photos down; if only photo2 exists, it is
        // sent as slot 2.
        if (photo1 != null)
            if (photo1.exists())
                mApi.storeRequestAddPicture(cookie, requestId, 1, photo1.name, CreateBase64FromFile.getBase64FromFile(photo1))
        if (photo2 != null)
            if (photo2.exists())
                mApi.storeRequestAddPicture(cookie, requestId, 2, photo2.name, CreateBase64FromFile.getBase64FromFile(photo2))
        if (photo3 != null)
            if (photo3.exists())
                mApi.storeRequestAddPicture(cookie, requestId, 3, photo3.name, CreateBase64FromFile.getBase64FromFile(photo3))


        // An empty products list sends no lines, but the request is still ended.
        for (product in products)
            mApi.storeRequestAddLine(cookie, requestId, product.content, product.quantity, product.priceUnit, product.vat)
        // storeRequestEnd comes last, after the quote, the pictures and all lines are attached.
        mApi.storeRequestEnd(cookie, requestId)

        return requestId
    }
}
