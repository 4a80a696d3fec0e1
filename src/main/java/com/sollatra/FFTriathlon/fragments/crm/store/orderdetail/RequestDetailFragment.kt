/*
 * Shows one request to the store manager and sends its lines to become an order. newInstance sets
 * mData and mRequest; initComponents reads mRequest to fill the views and builds the line adapter
 * the first time the view is made. addListener wires the quote link and the send button. The lines
 * the adapter holds are what StoreRequestCreateOrderTask receives, and the three ApiListener
 * callbacks drive the loading dialog and, on success, flag the pager fragment and go back.
 */
package com.sollatra.FFTriathlon.fragments.crm.store.orderdetail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.adapters.crm.store.RequestProductAdapter2
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderRequestLineTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.StoreRequestCreateOrderTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.crm.store.ManagerStoreDetailPagerFragment
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.OrderRequest
import com.sollatra.FFTriathlon.objects.crm.store.RequestProduct
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.utils.Configs
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.utils.Utils
import com.squareup.picasso.Picasso
import java.util.Date

/**
 * A request ("Commande EB") seen by the store manager: supplier, description, creator, quote,
 * photos and its lines, which the manager may edit before turning the request into an order
 * (StoreRequestCreateOrderTask). A request without lines gets one line of its supplier and text.
 */
class RequestDetailFragment : BaseFragment(), ApiListener<Any> {

    private lateinit var mData: Store
    /**
     * Set only by newInstance. If the fragment is built any other way, or the system recreates it
     * from saved state, this is unset and initComponents throws on its first read.
     */
    private lateinit var mRequest: OrderRequest
    /**
     * Kept on the fragment instance, not on the view. The null check in initComponents therefore
     * reuses it when the view is rebuilt, so lines already edited are not reloaded from the
     * database.
     */
    private var mAdapter: RequestProductAdapter2? = null
    private lateinit var mLoadingDialog: LoadingDialog

    companion object {
        @JvmStatic
        fun newInstance(data: Store, request: OrderRequest) = RequestDetailFragment().apply {
            mData = data
            mRequest = request
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_store_request_detail, container, false)
    }

    override fun initComponents() {
        // Not cancelable, so the user cannot close it while a request runs; onConnectionSuccess
        // and onConnectionError each dismiss it.
        mLoadingDialog = LoadingDialog(activity)
        mLoadingDialog.setCancelable(false)
        val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
        (activity as BaseActivity).setNavTitle(translations.getTranslation("crm_request", "crm_request").value)

        requireView().findViewById<TextView>(R.id.tvFournisseur).text = mRequest.fournisseur
        requireView().findViewById<TextView>(R.id.tvContent).text = mRequest.content
        // createdDate is read as milliseconds since the epoch, as Date(Long) expects, and shown
        // after the creator's name with a dash between them.
        requireView().findViewById<TextView>(R.id.tvCreator).text = mRequest.creatorName + " - " + Configs.DATE_FORMATTER3.format(Date(mRequest.createdDate))
        val tvDevis = requireView().findViewById<TextView>(R.id.tvDevis)
        // Only the file name of the quote address is shown; the click handler in addListener opens
        // the full address. The row is hidden when there is no quote, so an empty link cannot be
        // tapped.
        tvDevis.text = Utils.getFileName(mRequest.devis)
        tvDevis.visibility = if (TextUtils.isEmpty(mRequest.devis)) View.GONE else View.VISIBLE
        showPhoto(R.id.imvPhoto1, mRequest.photo1)
        showPhoto(R.id.imvPhoto2, mRequest.photo2)
        showPhoto(R.id.imvPhoto3, mRequest.photo3)

        if (mAdapter == null) {
            // Lines saved for this request are read from the local table by the request id.
            val lines = OrderRequestLineTableAdapter.getInstance(IApplication.mInstance).getByRequestId(mRequest.id)
            // With no saved lines, one line is built from the request itself, so the list starts
            // with something to send.
            if (lines.isEmpty()) {
                lines.add(RequestProduct(mRequest))
            }
            mAdapter = RequestProductAdapter2(lines, null)
        }
        val list = requireView().findViewById<RecyclerView>(R.id.listProduct)
        // A new layout manager is set each time because the RecyclerView belongs to the freshly
        // inflated view, while the adapter is the kept one.
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = mAdapter

        requireView().findViewById<Button>(R.id.btnSend).text = translations.getTranslation("crm_create_order", "Create order").value
    }

    /**
     * Loads url into the ImageView with the given id, showing the default product picture until it
     * arrives. An empty url hides the view.
     */
    private fun showPhoto(id: Int, url: String) {
        val imageView = requireView().findViewById<ImageView>(id)
        if (TextUtils.isEmpty(url)) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            Picasso.with(activity).load(url).placeholder(R.drawable.ic_crm_store_product_default).into(imageView)
        }
    }

    override fun addListener() {
        // Hands the quote address to whatever app handles it. The exception is caught so that a
        // missing handler does not end the screen.
        requireView().findViewById<TextView>(R.id.tvDevis).setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mRequest.devis)))
            } catch (e: Exception) {
                // no app opens it
            }
        }
        requireView().findViewById<Button>(R.id.btnSend).setOnClickListener {
            // Sends the request with the adapter's current lines. The !! operators need the
            // fragment to be attached and initComponents to have built the adapter.
            StoreRequestCreateOrderTask(activity!!, this, mRequest, mAdapter!!.data).execute()
        }
    }

    override fun onConnectionOpen(task: BaseTask<*>?) {
        mLoadingDialog.show()
    }

    override fun onConnectionError(task: BaseTask<*>?, exception: Exception?) {
        // Dismissed first, so the dialog does not stay over the error message.
        mLoadingDialog.dismiss()
        (activity as BaseActivity).showNetworkError()
    }

    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        mLoadingDialog.dismiss()
        // The order lists reload when they show again.
        ManagerStoreDetailPagerFragment.validatedFromDetailFragment = true
        // Acts as the back button once the flag is set, leaving this screen for the one that
        // opened it.
        activity!!.onBackPressed()
    }
}
