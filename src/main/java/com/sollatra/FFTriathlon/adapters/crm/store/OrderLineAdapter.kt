/*
 * Shows the lines of a store order in a RecyclerView: each row has the product name, a photo
 * loaded with Picasso, the unit price with the currency suffix, the quantity and a "give" button.
 * The ViewHolder sets the translated header labels and click listeners once, when it is created.
 * onBindViewHolder fills in the per-item values and decides whether the give button is visible,
 * using isShowMangerAction. Clicks on a row or on its button are passed to the optional Callback,
 * along with the item at the holder's current position.
 */
package com.sollatra.FFTriathlon.adapters.crm.store

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrderLine
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.views.RoundedConnerImageView
import com.squareup.picasso.Picasso
import java.util.ArrayList

class OrderLineAdapter(
    var data: ArrayList<StoreOrderLine>,
    private val currencyCharacters : String,
    private var callback: Callback?
) : RecyclerView.Adapter<OrderLineAdapter.ViewHolder>() {

    /**
     * Button visibility is only decided in onBindViewHolder, so the setter rebinds every row so
     * that a change shows up at once.
     */
    var isShowMangerAction : Boolean = false
    set(value) {
        field = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderLineAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_store_order_line, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: OrderLineAdapter.ViewHolder, position: Int) {
        val item : StoreOrderLine = data[position]
        holder.itemView.findViewById<TextView>(R.id.tvProductName).text = item.productName
        // When the photo is null or empty, any pending Picasso load for this recycled view is
        // cancelled first. Otherwise a late load for the row's previous item could replace the
        // default image.
        if (!TextUtils.isEmpty(item.productPhoto))
            Picasso.with(holder.itemView.context)
                .load(item.productPhoto)
                .placeholder(R.drawable.ic_crm_store_product_default)
                .into(holder.itemView.findViewById<RoundedConnerImageView>(R.id.imvIcon))
        else {
            Picasso.with(holder.itemView.context).cancelRequest(holder.itemView.findViewById<RoundedConnerImageView>(R.id.imvIcon))
            holder.itemView.findViewById<RoundedConnerImageView>(R.id.imvIcon).setImageResource(R.drawable.ic_crm_store_product_default)
        }
        // The currency characters are added straight after the formatted price, with no separator.
        holder.itemView.findViewById<TextView>(R.id.tvPrice).text = StringUtils.toString(item.unitPrice) + currencyCharacters
        holder.itemView.findViewById<TextView>(R.id.tvQuantity).text = StringUtils.toString(item.quantity)
        // The "give" button is only offered to managers for lines not yet received
        if(isShowMangerAction){
            // Every branch sets the visibility explicitly, because a recycled row keeps whatever
            // visibility it had for its previous item.
            if(item.isReceived){
                holder.itemView.findViewById<Button>(R.id.btnGive).visibility=View.GONE

            }
            else{
                holder.itemView.findViewById<Button>(R.id.btnGive).visibility=View.VISIBLE

            }
        }
        else{
            holder.itemView.findViewById<Button>(R.id.btnGive).visibility=View.GONE

        }

    }


    interface Callback{
        fun onItemClick(item : StoreOrderLine)
        fun onGive(item : StoreOrderLine)
    }

    inner class ViewHolder(view : View) : RecyclerView.ViewHolder(view){

        init {
            // The header labels do not depend on the item, so they are set once per holder rather
            // than on every bind. The second argument is the fallback text passed to
            // getTranslation.
            itemView.findViewById<TextView>(R.id.tvPriceHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("prix_unit", "Price").value
            itemView.findViewById<TextView>(R.id.tvQuantityHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("quantity", "Quantity").value
            itemView.findViewById<Button>(R.id.btnGive).text = TranslationsDataHelper.getInstance(view.context).getTranslation("give", "Give").value

            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view : View){
                    if(callback != null){
                        // layoutPosition is read when the click happens, so it matches the item
                        // now shown. If no callback is set, the click does nothing.
                        callback!!.onItemClick(data[layoutPosition])
                    }
                }
            })
            itemView.findViewById<Button>(R.id.btnGive).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view : View){
                    if(callback != null){
                        callback!!.onGive(data[layoutPosition])
                    }
                }
            })
        }
    }
}
