/*
 * Refreshes the store's local tables from the CRM API for one user and downloads its documents, as
 * a background task that reports progress as a percentage. callApiMethod runs its steps in a fixed
 * order: internal-order data, then stock data, each only if its CRM setting is on, then the
 * catalogue and documents. Each step fetches a list for userId, clears the matching table, inserts
 * the result and raises progress by one. For every document, downloadDoc uses getFileName and
 * isInsideDir to pick and check the target file. onProgressUpdate passes each percentage on to an
 * ExtendedApiListener.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication.Companion.mInstance
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.store.DocumentDownloadedTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.CartTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.DocumentListTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.FamilyTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.FournisseurTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.MessageTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderHistoryTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderLineTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderRequestLineTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderRequestTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.ProductTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.StoreTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.SubFamilyTableAdapter
import com.sollatra.FFTriathlon.objects.crm.Doc
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

class LoadStoreDataTask(context: Context, listener: ApiListener<Any>, private var userId: String, private var executor: Executor) : BaseCRMTask<Any>(context, listener) {
    /**
     * Count of steps finished so far; after each step the task publishes round(progress * 100 /
     * maxProgress).
     */
    private var progress = 0
    private var maxProgress = 3
    private var countDownLatch: CountDownLatch? = null
    private var error: Exception? = null

    override fun callApiMethod(): Any {
        // The total step count must be known before the first publish: 4 shared steps, plus 6 for
        // internal orders and 8 for stock. With both settings on it is 18, so the first step
        // reports round(100 / 18) = 6 and the last reports 100; with neither, the steps report 25,
        // 50, 75 and 100.
        maxProgress = 4
        if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne) {
            maxProgress += 6
        }
        if (CRMConfigsHelper.getInstance(mContext).isCRMIsStock) {
            maxProgress += 8
        }
        if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne) {
            // Each step replaces the whole table, clearing it and then adding the fresh list, so
            // rows removed on the server do not stay behind locally. This section passes false to
            // every adapter it uses.
            var stores = mApi.storeGetListStoreV2(userId)
            StoreTableAdapter.getInstance(mInstance).clear(false)
            StoreTableAdapter.getInstance(mInstance).add(stores, false)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            val products = mApi.storeGetListProduct(userId)
            ProductTableAdapter.getInstance(mInstance).clear(false)
            ProductTableAdapter.getInstance(mInstance).add(products, false)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            val orders = mApi.storeOrderListV2(userId)
            OrderTableAdapter.getInstance(mInstance).clear(false)
            OrderTableAdapter.getInstance(mInstance).add(orders, false)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            val orderLines = mApi.storeOrderLineListV2(userId)
            OrderLineTableAdapter.getInstance(mInstance).clear(false)
            OrderLineTableAdapter.getInstance(mInstance).add(orderLines, false)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            val messages = mApi.storeOrderMessageListV2(userId)
            MessageTableAdapter.getInstance(mInstance).clear(false)
            MessageTableAdapter.getInstance(mInstance).add(messages, false)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            val orderHistories = mApi.storeOrderHistoricListV2(userId)
            OrderHistoryTableAdapter.getInstance(mInstance).clear(false)
            OrderHistoryTableAdapter.getInstance(mInstance).add(orderHistories, false)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))
        }

        if (CRMConfigsHelper.getInstance(mContext).isCRMIsStock) {
            // Fills the same store, product, order, line, message and history tables as the
            // internal-order section, but from the manage endpoints and passing true where that
            // section passed false.
            val stores = mApi.storeGetListManageStore(userId)
            StoreTableAdapter.getInstance(mInstance).clear(true)
            StoreTableAdapter.getInstance(mInstance).add(stores, true)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            val products = mApi.storeGetListManageProduct(userId)
            ProductTableAdapter.getInstance(mInstance).clear(true)
            ProductTableAdapter.getInstance(mInstance).add(products, true)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            val orders = mApi.storeManageOrderListV2(userId)
            OrderTableAdapter.getInstance(mInstance).clear(true)
            OrderTableAdapter.getInstance(mInstance).add(orders, true)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            val orderLines = mApi.storeManageOrderLineList(userId)
            OrderLineTableAdapter.getInstance(mInstance).clear(true)
            OrderLineTableAdapter.getInstance(mInstance).add(orderLines, true)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            val messages = mApi.manageStoreOrderMessageList(userId)
            MessageTableAdapter.getInstance(mInstance).clear(true)
            MessageTableAdapter.getInstance(mInstance).add(messages, true)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            val orderHistories = mApi.storeManageOrderHistoricList(userId)
            OrderHistoryTableAdapter.getInstance(mInstance).clear(true)
            OrderHistoryTableAdapter.getInstance(mInstance).add(orderHistories, true)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            val orderRequests = mApi.storeManageRequestList(userId)
            OrderRequestTableAdapter.getInstance(mInstance).clear(true)
            OrderRequestTableAdapter.getInstance(mInstance).add(orderRequests, true)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            val orderRequestLines = mApi.storeManageRequestArticleList(userId)
            // Unlike the other stock steps, this adapter takes no flag.
            OrderRequestLineTableAdapter.getInstance(mInstance).clear()
            OrderRequestLineTableAdapter.getInstance(mInstance).add(orderRequestLines)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))


        }

        // Families, sub-families, fournisseurs and documents always run, whatever the settings;
        // they are the 4 base steps counted above.
        val families = mApi.storeGetListFamily(userId)
        FamilyTableAdapter.getInstance(mInstance).clear()
        FamilyTableAdapter.getInstance(mInstance).add(families)
        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))

        val subFamilies = mApi.storeGetListSubFamily(userId)
        SubFamilyTableAdapter.getInstance(mInstance).clear()
        SubFamilyTableAdapter.getInstance(mInstance).add(subFamilies)
        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))

        val fournisseurs = mApi.storeGetListFournisseur(userId)
        FournisseurTableAdapter.getInstance(mInstance).clear()
        FournisseurTableAdapter.getInstance(mInstance).add(fournisseurs)
        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))

        // The document list is stored before any file is fetched. Downloads then run one after
        // another on this thread, and an exception from any of them leaves callApiMethod before
        // the last progress step and before the cart is cleared.
        val listDocs = mApi.storeGetListDoc(userId)
        DocumentListTableAdapter.getInstance(mContext).clear()
        DocumentListTableAdapter.getInstance(mContext).add(listDocs)

        for (doc in listDocs)
            downloadDoc(doc)

        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))

        // The cart is cleared only once every step above has finished.
        CartTableAdapter.getInstance(mInstance).clear()
        return true
    }

    /**
     * Only an ExtendedApiListener receives progress, and only when the first value is an Int,
     * which is what callApiMethod publishes.
     */
    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values);
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }

    /**
     * Fetches one document's file into the app's external "store" directory, then records the
     * local path and adds the doc to the downloaded-documents table. A doc with no file URL is
     * skipped, and so is one whose target path would leave the directory.
     */
    private fun downloadDoc(doc: Doc) {
        // getExternalFilesDir can return null; in that case the containment check below is
        // skipped.
        val baseDir = mContext.getExternalFilesDir("store")
        val fileDest = File(baseDir, getFileName(doc))

        if (baseDir != null && !isInsideDir(baseDir, fileDest)) {
            return
        }

        // Returns before any connection is opened when the document has no URL.
        val url = URL(doc.file ?: return)
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.connect()

            // use closes both streams even if the copy throws, and the finally block releases the
            // connection.
            connection.inputStream.use { input ->
                FileOutputStream(fileDest).use { input.copyTo(it) }
            }
        } finally {
            connection.disconnect()
        }

        // Set only after the copy has finished, so a failed download never reaches the
        // downloaded-documents table.
        doc.filePath = fileDest.path

        DocumentDownloadedTableAdapter.getInstance(mInstance).add(doc)
    }

    private fun isInsideDir(baseDir: File, file: File): Boolean {
        // Canonical paths resolve ".." and symlinks, and the trailing separator stops a sibling
        // such as "store2" from matching "store". For example, base /x/store with the name
        // "../a.pdf" resolves to /x/a.pdf, which is rejected.
        val basePath = baseDir.canonicalPath + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    fun getFileName(doc: Doc): String? {
        val file = doc.file

        if (file != null) {
            val index = file.lastIndexOf("/")

            return when {
                // A value with no "/" is returned unchanged.
                index >= 0 -> file.substring(index + 1)
                else -> file
            }

        } else {
            return doc.title
        }
    }

}
