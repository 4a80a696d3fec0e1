/*
 * Lists catalogue products with a photo, a label, a unit price and an optional add button. Taps on
 * the row and taps on the button go to two separate listener methods. setData swaps the backing
 * list, and the caller must then notify the adapter. Photos load through Picasso; rows without a
 * photo show a default image, and any pending load is cancelled first so it cannot land on a
 * recycled row.
 */
package com.sollatra.FFTriathlon.adapters.crm.store

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.views.RoundedConnerImageView
import com.squareup.picasso.Picasso

/**
 * Catalogue rows: photo, "ref - name", unit price; the add button shows only when isShowAdd.
 */
class ProductAdapter(
    private var data: ArrayList<StoreProduct>,
    private val currencyCharacters: String,
    private val isShowAdd: Boolean,
    private var listener: IOnItemClickListener?
) : RecyclerView.Adapter<ProductAdapter.ViewHolder>() {

    interface IOnItemClickListener {
        fun onItemClick(item: StoreProduct)
        /**
         * Called from the add button's own handler, separately from onItemClick.
         */
        fun onAddProduct(item: StoreProduct)
    }

    fun setData(data: ArrayList<StoreProduct>) {
        // Only the reference is replaced; the caller must notify the adapter for the rows to
        // change.
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crm_store_product, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // An empty or null ref leaves just the name, for example "Bolt"; otherwise ref "A12" and
        // name "Bolt" give "A12 - Bolt".
        holder.itemView.findViewById<TextView>(R.id.tvProductName).text = if (TextUtils.isEmpty(item.ref)) item.name else item.ref + " - " + item.name
        // The unit price comes from priceVTHT, with the currency appended directly after it.
        holder.itemView.findViewById<TextView>(R.id.tvPrice).text = StringUtils.toString(item.priceVTHT) + currencyCharacters
        val icon = holder.itemView.findViewById<RoundedConnerImageView>(R.id.imvIcon)
        if (TextUtils.isEmpty(item.photo)) {
            // Cancelling first stops a load started for this recycled view's previous product from
            // replacing the default image.
            Picasso.with(holder.itemView.context).cancelRequest(icon)
            icon.setImageResource(R.drawable.ic_crm_store_product_default)
        } else {
            // The default image shows while the photo loads, and Picasso ties the request to this
            // view, which replaces any earlier load for it.
            Picasso.with(holder.itemView.context).load(item.photo).placeholder(R.drawable.ic_crm_store_product_default).into(icon)
        }
        // Set on every bind because all rows share one value; a GONE button takes no taps.
        holder.itemView.findViewById<ImageView>(R.id.btnAdd).visibility = if (isShowAdd) View.VISIBLE else View.GONE
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Taps on the row body report the product at the row's current position.
            itemView.setOnClickListener { listener?.onItemClick(data[layoutPosition]) }
            // The add button has its own click listener, so taps on it go to onAddProduct rather
            // than to the row's onItemClick.
            itemView.findViewById<ImageView>(R.id.btnAdd).setOnClickListener { listener?.onAddProduct(data[layoutPosition]) }
        }
    }
}
