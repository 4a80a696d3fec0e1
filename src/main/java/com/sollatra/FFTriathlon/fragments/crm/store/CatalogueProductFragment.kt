/*
 * Shows one store product and lets a non-manager put a quantity of it into the local cart table.
 * The fields set by newInstance feed initComponents, which fills the views and picks the starting
 * quantity. They also feed addListener, whose add button checks the typed quantity against the
 * product's required multiple and maximum. Only then does it write the cart row and move to the
 * cart. Where it moves depends on isFromCart: either pop back down to an existing cart screen, or
 * push a new one.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.CartTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.views.ScaledImageView
import com.squareup.picasso.Picasso

/**
 * A catalogue product: photo, ref, supplier, description and price, and (user side) the quantity
 * put into the cart. quantity, when given, prefills the field; else the cart's quantity does.
 * After adding, a cart-started flow goes back to the cart, another one opens it.
 */
class CatalogueProductFragment : BaseFragment() {

    /**
     * mData and mProduct are lateinit and set only in newInstance, so a fragment made with the
     * plain constructor fails when initComponents reads them.
     */
    private lateinit var mData: Store
    private lateinit var mProduct: StoreProduct
    /**
     * Null means no quantity was passed, and the cart table's stored quantity is used instead.
     */
    private var mQuantity: Double? = null
    private var isFromCart = false

    companion object {
        @JvmStatic
        fun newInstance(data: Store, product: StoreProduct, quantity: Double?, isFromCart: Boolean) = CatalogueProductFragment().apply {
            mData = data
            mProduct = product
            mQuantity = quantity
            this.isFromCart = isFromCart
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_store_catalogue_product, container, false)
    }

    override fun initComponents() {
        val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
        val imageView = requireView().findViewById<ScaledImageView>(R.id.imageView)
        if (TextUtils.isEmpty(mProduct.photo)) {
            imageView.setImageResource(R.drawable.ic_crm_store_product_default)
        } else {
            // Picasso loads the photo URL asynchronously and shows the default image until it
            // arrives.
            Picasso.with(activity).load(mProduct.photo).placeholder(R.drawable.ic_crm_store_product_default).into(imageView)
        }
        requireView().findViewById<TextView>(R.id.tvRef).text = mProduct.ref + " - " + mProduct.name
        requireView().findViewById<TextView>(R.id.tvFournisseur).text = mProduct.fournisseurTitle
        requireView().findViewById<TextView>(R.id.tvDescription).text = mProduct.description
        // The store's currency sign is appended directly after the price, with no space.
        requireView().findViewById<TextView>(R.id.tvPrice).text = StringUtils.toString(mProduct.priceVTHT) + mData.deviseSigle
        requireView().findViewById<TextView>(R.id.tvQuantityHeader).text = translations.getTranslation("quantity", "Quantity").value
        requireView().findViewById<Button>(R.id.btnAdd).text = translations.getTranslation("add_to_cart", "Add to cart").value
        requireView().findViewById<Button>(R.id.btnCart).text = translations.getTranslation("cart", "Cart").value

        // The starting quantity is the passed value, or else the cart's. A value of 0 or less is
        // then replaced by stockQuantityNb when that is above 0, and otherwise by 1. For example,
        // a cart quantity of 0 with stockQuantityNb 6 prefills 6.
        var quantity = mQuantity ?: CartTableAdapter.getInstance(IApplication.mInstance).getQuantity(mProduct.id, mData.id)
        if (quantity <= 0) quantity = if (mProduct.stockQuantityNb > 0) mProduct.stockQuantityNb else 1.0
        // toLong truncates, so a quantity of 2.5 would show as 2.
        requireView().findViewById<EditText>(R.id.edtQuantity).setText(quantity.toLong().toString())

        // The manager side has no cart.
        requireView().findViewById<View>(R.id.layoutOrder).visibility = if (mData.isManager) View.GONE else View.VISIBLE
    }

    override fun addListener() {
        requireView().findViewById<Button>(R.id.btnAdd).setOnClickListener {
            // Text that is empty or not a whole number leaves quantity at 0, which the first check
            // below turns into the enter-quantity alert.
            var quantity: Long = 0
            try {
                quantity = requireView().findViewById<EditText>(R.id.edtQuantity).text.toString().toLong()
            } catch (e: Exception) {
            }
            // The checks run in order, and the first failure alerts and stops. They reject a
            // quantity of 0 or less, one that is not a multiple of stockQuantityNb (when that is
            // above 0), and one above quantityMax. With a multiple of 6 and a max of 24, 12
            // passes, 8 fails the multiple check and 30 fails the max.
            val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
            // The same limits as the cart's quantity dialog.
            if (quantity <= 0) {
                (activity as BaseActivity).showAlert(translations.getTranslation("compulsory_field", "Please enter [FIELD]").value.replace("[FIELD]", translations.getTranslation("quantity", "Quantity").value))
            } else if (mProduct.stockQuantityNb > 0 && quantity % mProduct.stockQuantityNb.toInt() > 0) {
                (activity as BaseActivity).showAlert(translations.getTranslation("alert_order_nb_limit", "Quantity must be multiple of [NB]").value.replace("[NB]", mProduct.stockQuantityNb.toLong().toString()))
            } else if (quantity > mProduct.quantityMax) {
                (activity as BaseActivity).showAlert(translations.getTranslation("alert_order_max_limit", "Quantity must be less than [NB]").value.replace("[NB]", mProduct.quantityMax.toLong().toString()))
            } else {
                // Writes the cart row keyed by product and store, with the store's service and
                // structure ids. The whole-number quantity goes back to a Double for the table.
                CartTableAdapter.getInstance(IApplication.mInstance).add(mProduct.id, mData.id, mData.userServiceId, mData.userStructId, quantity.toDouble())
                // A flow that came from the cart returns to it. Otherwise a cart screen is pushed
                // on top.
                if (isFromCart) {
                    backToCart()
                } else {
                    openCart()
                }
            }
        }
        // Same navigation as after adding, without writing anything to the cart.
        requireView().findViewById<Button>(R.id.btnCart).setOnClickListener {
            if (isFromCart) backToCart() else openCart()
        }
    }

    /**
     * Pushes a new cart screen into the main frame, with slide animations for enter and exit and
     * their reverse when popped.
     */
    private fun openCart() {
        (activity as BaseActivity).addFragment(CartFragment.newInstance(mData), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
    }

    /** Pops the screens stacked over the cart (this one, and the catalogue when it came between). */
    private fun backToCart() {
        // Pops at least once, then keeps popping while entries remain and the main frame does not
        // hold a CartFragment. popBackStackImmediate applies each pop at once, so findFragmentById
        // sees the result. If no cart is on the stack, the loop stops only when the back stack is
        // empty.
        val fm = activity!!.supportFragmentManager
        do {
            fm.popBackStackImmediate()
        } while (fm.backStackEntryCount > 0 && fm.findFragmentById(R.id.frame_main) !is CartFragment)
    }
}
