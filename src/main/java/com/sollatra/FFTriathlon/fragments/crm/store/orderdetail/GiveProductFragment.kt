/*
 * Lets the user hand over stock for one store order line: it fills a form with product details and
 * the quantity still due, checks the entered amount against that quantity capped by stock, and
 * sends it through StoreGiveOrderLineTask. newInstance must set the store, order line and optional
 * product before initComponents and addListener run, because both read them. The fragment is the
 * task's ApiListener: opening the connection shows a non-cancelable loading dialog, an error
 * dismisses it and shows a network error, and a true result refreshes the form and leaves the
 * screen. With no product, only the line's product name and due quantity are shown, and 0 is sent
 * for the stock and product ids.
 */
package com.sollatra.FFTriathlon.fragments.crm.store.orderdetail

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.ws.crm.StoreGiveOrderLineTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrderLine
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.views.ScaledImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotlin.jvm.JvmStatic

class GiveProductFragment : BaseFragment(), ApiListener<Any> {

    /**
     * Holds the inflated layout so that a later onCreateView returns the same view instead of
     * inflating again.
     */
    private var mView: View? = null

    private lateinit var mStore: Store
    /**
     * Order line being served; quantity minus quantityReceived is the amount still due.
     */
    private lateinit var mData: StoreOrderLine
    /**
     * Null when the line has no stock product; showData then takes the shorter branch and the task
     * gets 0 ids.
     */
    private var mProduct: StoreProduct? = null

    /**
     * Created in initComponents; the task callbacks show and dismiss it, so no task may start
     * before initComponents.
     */
    private lateinit var mLoadingDialog: LoadingDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflate the layout for this fragment only once and reuse it
        if (mView == null)
            mView = inflater.inflate(R.layout.fragment_crm_store_product_give, container, false)
        return mView
    }

    override fun initComponents() {
        mLoadingDialog = LoadingDialog(activity)
        mLoadingDialog.setCancelable(false)

        val tvFournisseurHeader = requireView().findViewById<TextView>(R.id.tvFournisseurHeader)
        val translation = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("fournisseur", "fournisseur")
        tvFournisseurHeader.text = translation.value

        val textView = requireView().findViewById<TextView>(R.id.tvQuantityHeader)
        val translation1 = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("quantity", "Quantity")
        textView.text = translation1.value

        val tvPlaceNameHeader = requireView().findViewById<TextView>(R.id.tvPlaceNameHeader)
        val translation6 = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("casier", "casier")
        tvPlaceNameHeader.text = translation6.value

        val tvRequiredQuantityHeader = requireView().findViewById<TextView>(R.id.tvRequiredQuantityHeader)
        val translation2 = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("required_quantity", "Required Quantity")
        tvRequiredQuantityHeader.text = translation2.value

        val btnSend = requireView().findViewById<Button>(R.id.btnSend)
        val translation5 = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("send", "Send")
        btnSend.text = translation5.value

        // Runs after the header setup because it overwrites tvRequiredQuantityHeader with the
        // label plus the due amount.
        showData()
    }

    /**
     * Show data
     */
    private fun showData() {
        if (mProduct != null) {
            if (TextUtils.isEmpty(mProduct!!.photo)) {
                val imageView = requireView().findViewById<ScaledImageView>(R.id.imageView)
                imageView.visibility = View.GONE
            } else {
                val imageView = requireView().findViewById<ScaledImageView>(R.id.imageView)
                imageView.visibility = View.VISIBLE
                val picasso = Picasso.with(activity)
                picasso.load(mProduct!!.photo)
                        .into(requireView().findViewById<ScaledImageView>(R.id.imageView), object : Callback {
                            override fun onSuccess() {
                                // The image loads asynchronously, so the fragment's view may
                                // already be gone when this callback fires.
                                val root = view ?: return
                                val imageView = root.findViewById<ScaledImageView>(R.id.imageView)
                                val drawable = imageView.drawable
                                // Scales the image view from the loaded drawable's intrinsic size.
                                imageView.setScale(drawable.intrinsicWidth, drawable.intrinsicHeight)
                            }

                            override fun onError() {

                            }
                        })
            }

            requireView().findViewById<TextView>(R.id.tvRef).text = mProduct!!.ref + " - " + mProduct!!.name
            requireView().findViewById<TextView>(R.id.tvFournisseur).text = mProduct!!.fournisseurTitle
            requireView().findViewById<TextView>(R.id.tvQuantity).text = StringUtils.toString(mProduct!!.stockQuantity)
            requireView().findViewById<TextView>(R.id.tvPlaceName).text = mProduct!!.placeName

            // Due amount capped by stock, e.g. quantity 10 and received 4 give 6, and stock 5
            // lowers it to 5.
            var requiredQuantity = mData.quantity - mData.quantityReceived
            if (requiredQuantity > mProduct!!.stockQuantity) requiredQuantity = mProduct!!.stockQuantity

            // The header shows the uncapped due amount (6 in the example above) while the edit
            // field gets the capped one (5).
            requireView().findViewById<TextView>(R.id.tvRequiredQuantityHeader).text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("quantity_requiered", "quantity_requiered").value + " " + StringUtils.toString(mData.quantity - mData.quantityReceived)
            // toLong drops any fraction, so a capped 4.7 is prefilled as 4.
            requireView().findViewById<EditText>(R.id.edtStockQuantity).setText((requiredQuantity.toLong()).toString())

            requireView().findViewById<LinearLayout>(R.id.layoutProductData).visibility = View.VISIBLE
        } else {
            // Without a product, the image, supplier, stock and place fields keep their layout
            // defaults.
            requireView().findViewById<LinearLayout>(R.id.layoutProductData).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvRef).text = mData.productName

            requireView().findViewById<TextView>(R.id.tvRequiredQuantityHeader).text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("quantity_requiered", "quantity_requiered").value + " " + StringUtils.toString(mData.quantity - mData.quantityReceived)
            // No stock cap applies here, so the field gets the full due amount.
            requireView().findViewById<EditText>(R.id.edtStockQuantity).setText(StringUtils.toString(mData.quantity - mData.quantityReceived))
        }
    }

    override fun addListener() {
        requireView().findViewById<Button>(R.id.btnSend).setOnClickListener {
            // An entry that cannot be parsed as a double leaves 0, which the checks below never
            // send.
            var quantity = 0.0
            try {
                quantity = requireView().findViewById<EditText>(R.id.edtStockQuantity).text.toString().toDouble()
            } catch (e: Exception) {
            }

            // The quantity given can't exceed the product stock
            var line = mData.quantity - mData.quantityReceived
            // Same cap as in showData; without a product only the due amount limits the entry.
            if (mProduct != null && line > mProduct!!.stockQuantity) line = mProduct!!.stockQuantity

            // Compares the unrounded entry, e.g. with a limit of 5, entering 5.5 shows the alert
            // with [NB] replaced by 5.
            if (quantity > line) {
                val builder = AlertDialog.Builder(context)
                builder.setMessage(TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("alert_give_max_limit", "alert_give_max_limit").value.replace("[NB]", line.toLong().toString()))
                builder.create().show()
            } else if (quantity.toLong() > 0)
                // The task gets the order line, stock id, product id, store id and the
                // whole-number quantity, with 0 ids when there is no product.
                StoreGiveOrderLineTask(activity!!, this@GiveProductFragment, mData, if (mProduct == null) 0 else mProduct!!.stockId, if (mProduct == null) 0 else mProduct!!.id, mStore.id, quantity.toLong()).execute()
        }
    }

    override fun onConnectionOpen(task: BaseTask<*>?) {
        mLoadingDialog.show()
    }

    override fun onConnectionError(task: BaseTask<*>?, exception: Exception?) {
        mLoadingDialog.dismiss()

        (activity as BaseActivity).showNetworkError()
    }

    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        mLoadingDialog.dismiss()

        // Only a Boolean true closes the screen; false or any other result just leaves the form
        // open with the dialog dismissed.
        if (data is Boolean && data) {
            showData()
            activity!!.onBackPressed()
        }
    }

    companion object {
        /**
         * Sets the fields directly on the new fragment, so they must be present before the view is
         * created.
         */
        @JvmStatic
        fun newInstance(store: Store, data: StoreOrderLine, product: StoreProduct?) =
                GiveProductFragment().apply {
                    mData = data
                    mStore = store
                    mProduct = product
                }
    }
}
