/*
 * Shows the products in one store's cart as a list, with one row per StoreProduct. Each row shows
 * the product name, photo, unit price with the store's currency sign, and quantity. The isEditable
 * flag is read each time a row is bound or clicked. It decides whether the remove button is
 * visible, whether the quantity gets an edit-field background, and whether row and quantity taps
 * reach the listener. Removing a row deletes the product from CartTableAdapter storage and from
 * data, redraws the list, then hands the shortened list to the listener. getTotal sums quantity
 * times priceVTHT over data.
 */
package com.sollatra.FFTriathlon.adapters.crm.store

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.CartTableAdapter
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.views.RoundedConnerImageView
import com.squareup.picasso.Picasso

import java.util.ArrayList

/**
 * data is the live list behind the rows, and it is also what the listener receives after a
 * removal.
 */
class CartAdapter(
        var data: ArrayList<StoreProduct>,
        private val store: Store,
        internal var isEditable: Boolean,
        internal var listener: IOnItemClickListener?)
    : RecyclerView.Adapter<CartAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_store_cart, parent, false)
        return ViewHolder(item)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.findViewById<TextView>(R.id.tvProductName).text = item.name
        // The supplier field is always set to empty text.
        holder.itemView.findViewById<TextView>(R.id.tvFournisseurName).text = ""

        if (!TextUtils.isEmpty(item.photo)) {
            Picasso.with(holder.itemView.context)
                    .load(item.photo)
                    .placeholder(R.drawable.ic_crm_store_product_default)
                    .into(holder.itemView.findViewById<RoundedConnerImageView>(R.id.imvIcon))
        } else {
            // Cancels any pending load for this recycled view first. Without this, an earlier
            // product's photo could arrive later and replace the default icon.
            Picasso.with(holder.itemView.context).cancelRequest(holder.itemView.findViewById<RoundedConnerImageView>(R.id.imvIcon))
            holder.itemView.findViewById<RoundedConnerImageView>(R.id.imvIcon).setImageResource(R.drawable.ic_crm_store_product_default)
        }

        holder.itemView.findViewById<TextView>(R.id.tvPrice).text = StringUtils.toString(item.priceVTHT) + "" + store.deviseSigle

        // The Double quantity is truncated toward zero before display, so 2.7 shows as "2".
        holder.itemView.findViewById<TextView>(R.id.tvQuantity).text = item.quantity.toLong().toString()
        if (isEditable) {
            holder.itemView.findViewById<ImageView>(R.id.btnRemove).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.btnRemove).visibility = View.GONE
        }
        if (isEditable)
            holder.itemView.findViewById<TextView>(R.id.tvQuantity).setBackgroundResource(R.drawable.crm_bg_edittext2)
        else
            holder.itemView.findViewById<TextView>(R.id.tvQuantity).setBackgroundColor(Color.TRANSPARENT)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    interface IOnItemClickListener {
        fun onItemClick(item: StoreProduct)
        fun onQuantityClick(item: StoreProduct)
        fun onItemRemoved(data: ArrayList<StoreProduct>, item: StoreProduct)
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * These headers are set once when the holder is created, not on every bind.
         */
        init {
            (itemView.findViewById<TextView>(R.id.tvPriceTitle)).text = TranslationsDataHelper.getInstance(view.context).getTranslation("price", "Price").value
            (itemView.findViewById<TextView>(R.id.tvQuantityHeader)).text = TranslationsDataHelper.getInstance(view.context).getTranslation("quantity", "Quantity").value

            // layoutPosition is read at tap time, so the tap goes to whichever product the row
            // shows at that moment.
            itemView.setOnClickListener {
                if (isEditable)
                    if (listener != null) listener!!.onItemClick(data[layoutPosition])
            }

            itemView.findViewById<ImageView>(R.id.btnRemove).setOnClickListener {

                // Drop the product from the stored cart and from the list
                val position = adapterPosition
                // adapterPosition is NO_POSITION while the row is being removed or is out of sync
                // with the data. Returning here avoids indexing with -1.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val order = data[position]
                // Quantity is zeroed on the product object itself, so the listener receives the
                // removed item with quantity 0.
                order.quantity = 0.0
                CartTableAdapter.getInstance(IApplication.mInstance).remove(order.id, order.storeId)
                // Removes the first element equal to order.
                data.remove(order)
                // Rebinds every row, so the positions of the rows below the removed one are
                // refreshed.
                notifyDataSetChanged()


                if (listener != null) {
                    listener!!.onItemRemoved(data, order)
                }
            }

            itemView.findViewById<TextView>(R.id.tvQuantity).setOnClickListener {
                if (isEditable)
                    if (listener != null) listener!!.onQuantityClick(data[layoutPosition])
            }
        }
    }

    /**
     * Example: items with 2 × 10.0 and 1 × 5.5 give 25.5. An empty cart gives 0.0.
     */
    fun getTotal(): Double {
        var res = 0.0
        for (i in data) {
            res += i.quantity * i.priceVTHT
        }
        return res
    }
}
