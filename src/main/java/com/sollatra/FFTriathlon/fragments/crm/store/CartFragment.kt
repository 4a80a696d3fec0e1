/*
 * Shows a store's products as a cart, lets the user change each product's quantity through a
 * number dialog, and keeps a running total on screen. newInstance attaches the Store that every
 * later query, database write and screen change uses. onCreateView inflates the view once and
 * reuses it; initComponents then loads the products, fills in saved cart quantities for
 * non-managers, and binds a CartAdapter whose callbacks handle navigation, quantity edits and
 * updateUI. The Add and Validate buttons open the catalogue and the validation screen in the same
 * main frame.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.InputType
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.afollestad.materialdialogs.MaterialDialog
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.store.CartAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.CartTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.ProductTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct
import com.sollatra.FFTriathlon.utils.SpacesItemDecoration
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import kotlinx.android.synthetic.main.fragment_crm_store_cart.*

class CartFragment : BaseFragment() {

    // Created anew on each initComponents call; updateUI reads its item count and total, so it
    // must be set before updateUI runs.
    private var mCartAdapter : CartAdapter? = null
    // Holds the product whose quantity dialog is open, so the input callback can check and update
    // that same product.
    private var mSelectingProduct : StoreProduct? = null
    private var mView : View? = null
    // Translated "Total" label, set in initComponents before the first updateUI call, which uses
    // it to build the total text.
    private lateinit var mStringTotal : String
    // Set only through newInstance; every database query and every fragment opened from here takes
    // this Store.
    private lateinit var mData: Store

    companion object {

        @JvmStatic
        fun newInstance(data: Store) : CartFragment{

            // Assigns mData straight after construction, so this fragment has to be created
            // through newInstance rather than its constructor.
            val result = CartFragment()
            result.mData = data
            return result
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)
        // Keeps the first inflated view, so returning to this fragment from the back stack shows
        // the same view instead of inflating a new one.
        if (mView == null) {
            // Inflate the layout for this fragment
            mView = inflater.inflate(R.layout.fragment_crm_store_cart, container, false)
        }
        return mView
    }

    override fun initComponents() {

        // The spacing decoration is added only while no adapter exists yet, so repeat calls do not
        // stack spacing. For example, 3dp on a 2.0 density screen gives 6px.
        if (mCartAdapter == null) {

            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, activity!!.resources
                    .displayMetrics).toInt()
            listProduct.addItemDecoration(SpacesItemDecoration(px))
        }

        // Loads the store's products for the user's service and structure; the manager flag is
        // passed through to the query.
        val dataList = ProductTableAdapter.getInstance(IApplication.mInstance).getOrderByStoreId(mData.id, mData.userServiceId, mData.userStructId, mData.isManager)

        if (!mData.isManager) {
            // Get cart quantities
            for (item in dataList) {
                
                // For non-managers, each product's quantity is replaced by the amount saved in the
                // cart table for this store.
                item.quantity = CartTableAdapter.getInstance(IApplication.mInstance).getQuantity(item.id, mData.id)
            }
        }

        // The third argument is passed as true, the same flag given to CatalogueProductFragment
        // and CatalogueFragment from this screen.
        mCartAdapter = CartAdapter(dataList, mData, true, object: CartAdapter.IOnItemClickListener {

            override fun onItemClick(item: StoreProduct) {

                (activity as CRMMainActivity).addFragment(CatalogueProductFragment.newInstance(mData, item, null, true),
                        R.id.frame_main,
                        R.anim.trans_right_to_left_in,
                        R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in,
                        R.anim.trans_left_to_right_out)
            }

            // A removal only refreshes the total; the adapter is handed the changed list and does
            // the removal itself.
            override fun onItemRemoved(data: ArrayList<StoreProduct>, item: StoreProduct) {

                updateUI()
            }

            override fun onQuantityClick(item: StoreProduct) {

                // Stored in a field because the dialog callback runs later and reads the product
                // from here.
                mSelectingProduct = item
                MaterialDialog.Builder(activity!!)
                        .title(TranslationsDataHelper.getInstance(activity).getTranslation("quantity", "Quantity").value)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .input(TranslationsDataHelper.getInstance(activity).getTranslation("quantity", "Quantity").value, StringUtils.toString(item.quantity), false,
                                MaterialDialog.InputCallback { _, dataInput ->
                                    var quantity: Long = 0
                                    // Text that is not a number, or too large for a Long, leaves
                                    // quantity at 0, so the dialog then does nothing.
                                    try {
                                        quantity = dataInput.toString().toLong()
                                    } catch (e2: Exception) { }

                                    // Zero or negative input is ignored. With stockQuantityNb 6,
                                    // entering 14 gives 14 % 6 = 2 and shows the multiple alert
                                    // with [NB] set to 6. Entering 12 with quantityMax 10 shows
                                    // the maximum alert instead.
                                    if (quantity > 0) {

                                        // Multiple
                                        if (mSelectingProduct!!.stockQuantityNb > 0 && quantity % mSelectingProduct!!.stockQuantityNb.toInt() > 0) {

                                            (activity as BaseActivity).showAlert(TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("alert_order_nb_limit", "Quantity must be multiple of [NB]").value.replace("[NB]", mSelectingProduct!!.stockQuantityNb.toLong().toString()))

                                        } else if (quantity > mSelectingProduct!!.quantityMax) {

                                            (activity as BaseActivity).showAlert(TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("alert_order_max_limit", "Quantity must be less than [NB]").value.replace("[NB]", mSelectingProduct!!.quantityMax.toLong().toString()))

                                        } else {

                                            // Only reached when the input is a multiple of
                                            // stockQuantityNb, or that value is 0 or less, and is
                                            // not above quantityMax.
                                            mSelectingProduct!!.quantity = quantity.toDouble()

                                            // Add in db
                                            CartTableAdapter.getInstance(IApplication.mInstance).add(item.id, item.storeId, mData.userServiceId, mData.userStructId, quantity.toDouble())

                                            // The product object is changed in place, so a full
                                            // refresh redraws its row, and updateUI then
                                            // recomputes the total.
                                            mCartAdapter!!.notifyDataSetChanged()
                                            updateUI()
                                        }
                                    }
                                })
                        .negativeText(TranslationsDataHelper.getInstance(activity).getTranslation("cancel", "Cancel").value)
                        .positiveText(TranslationsDataHelper.getInstance(activity).getTranslation("ok", "OK").value)
                        .show()
            }
        })

        // Loaded before updateUI runs at the end of this method, because updateUI reads it.
        mStringTotal = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("ht_total", "Total").value

        btnAdd.text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("add_product", "Add Product").value
        btnValidate.text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("validate", "Validate").value

        val layoutManager = LinearLayoutManager(activity)
        // Auto-measure lets the list size itself to its rows.
        layoutManager.isAutoMeasureEnabled = true
        listProduct.layoutManager = layoutManager
        listProduct.adapter = mCartAdapter

        updateUI()
    }

    fun updateUI() {

        if (btnValidate.visibility == View.GONE) {

        }

        if (mCartAdapter!!.itemCount == 0) {
        }

        // Builds "Total: <amount><currency sign>" from the adapter's total and the store's
        // currency sign.
        tvTotal.text = mStringTotal + ": " + StringUtils.toString(mCartAdapter!!.getTotal()) + mData.deviseSigle
    }

    override fun addListener() {

        // Opens the catalogue for the same store so more products can be added.
        btnAdd.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {

                (activity as CRMMainActivity).addFragment(CatalogueFragment.newInstance(mData, true),
                        R.id.frame_main,
                        R.anim.trans_right_to_left_in,
                        R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in,
                        R.anim.trans_left_to_right_out)
            }
        })

        // Opens CartValidateFragment for the same store.
        btnValidate.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {

                (activity as CRMMainActivity).addFragment(CartValidateFragment.newInstance(mData),
                        R.id.frame_main,
                        R.anim.trans_right_to_left_in,
                        R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in,
                        R.anim.trans_left_to_right_out)
            }
        })
    }
}
