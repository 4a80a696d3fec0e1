/*
 * Shows an editable list of requested products, one row per item with article text, quantity, unit
 * price and VAT fields, and keeps the shared data list in step with what the user types. Each
 * row's listeners are wired once in the ViewHolder init. They look up the product by the row's
 * current layout position each time an event fires, so they act on whatever item the row shows at
 * that moment. Quantity, price and VAT edits and row removals report the whole list plus the
 * touched item through Callback, while article edits only update the item. getTotalHT and
 * getTotalTTC read the same list to sum the amounts.
 */
package com.sollatra.FFTriathlon.adapters.crm.store

import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.store.RequestProduct
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import java.util.ArrayList

/**
 * The rows change data in place, removing items and setting their fields, so the ArrayList passed
 * in reflects every edit made in the list.
 */
class RequestProductAdapter2(var data: ArrayList<RequestProduct>, private var callback: Callback?) : RecyclerView.Adapter<RequestProductAdapter2.ViewHolder>() {

    /**
     * Receives the full current list and the item that changed. For a removal, that item has
     * already been taken out of the list.
     */
    interface Callback {
        fun onItemChanged(data: ArrayList<RequestProduct>, request: RequestProduct?)
    }

    /**
     * Declared inner so its listeners can reach the adapter's data, callback and
     * notifyDataSetChanged.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            // Header labels do not depend on the item, so they are set once when the holder is
            // created rather than on every bind.
            itemView.findViewById<TextView>(R.id.tvArticleHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("article", "article").value
            itemView.findViewById<TextView>(R.id.tvQuantityHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("quantity", "Quantity").value
            itemView.findViewById<TextView>(R.id.tvPriceHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("ht_price", "Unit price").value
            itemView.findViewById<TextView>(R.id.tvVATHeader).text = TranslationsDataHelper.getInstance(view.context).getTranslation("vat", "VAT").value

            // INVISIBLE keeps the VAT block's space in the row layout. The VAT EditText listener
            // below is still attached and still writes to the item.
            itemView.findViewById<LinearLayout>(R.id.layoutVat).visibility = View.INVISIBLE

            itemView.findViewById<ImageView>(R.id.btnRemove).setOnClickListener {
                // The position is read at click time, not when the holder is created, because a
                // recycled holder shows different items over time.
                val requestProduct = data[layoutPosition]
                data.remove(requestProduct)
                // notifyDataSetChanged rebinds every row so the remaining rows take their new
                // positions. The callback then runs with the list already shortened.
                notifyDataSetChanged()
                callback?.onItemChanged(data, requestProduct)
            }

            itemView.findViewById<EditText>(R.id.edtQuantity).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val requestProduct = data[layoutPosition]
                    var quantity = 0.0
                    try {
                        // Spaces are stripped, so "1 000" gives 1000.0, and a decimal comma is read
                        // as a decimal point. Empty or unparsable text such as "abc" leaves 0.0.
                        quantity = itemView.findViewById<EditText>(R.id.edtQuantity).text.toString().replace(" ", "").replace(",", ".").toDouble()
                    } catch (e: Exception) {
                    }
                    requestProduct.quantity = quantity
                    callback?.onItemChanged(data, requestProduct)
                }
            })

            itemView.findViewById<EditText>(R.id.edtPrice).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val requestProduct = data[layoutPosition]
                    var price = 0.0
                    try {
                        // Like quantity, spaces are stripped and a blank price counts as 0.0; a
                        // decimal comma is read as a decimal point.
                        price = itemView.findViewById<EditText>(R.id.edtPrice).text.toString().replace(" ", "").replace(",", ".").toDouble()
                    } catch (e: Exception) {
                    }
                    requestProduct.priceUnit = price
                    callback?.onItemChanged(data, requestProduct)
                }
            })

            itemView.findViewById<EditText>(R.id.edtVAT).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val requestProduct = data[layoutPosition]
                    var vat = 0.0
                    try {
                        // Parsed the same way as quantity and price: spaces removed, comma read as
                        // a point, and blank or bad text gives 0.0.
                        vat = itemView.findViewById<EditText>(R.id.edtVAT).text.toString().replace(" ", "").replace(",", ".").toDouble()
                    } catch (e: Exception) {
                    }
                    requestProduct.vat = vat
                    callback?.onItemChanged(data, requestProduct)
                }
            })

            itemView.findViewById<EditText>(R.id.edtArticle).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Unlike the numeric fields, this listener never notifies the callback; the text
                // is only stored on the item.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val requestProduct = data[layoutPosition]
                    requestProduct.content = itemView.findViewById<EditText>(R.id.edtArticle).text.toString()
                }
            })
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_store_request_product2, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each setText here fires the watchers attached in init. Every bind therefore writes the
     * parsed displayed values back into the item and triggers the callback for quantity, price and
     * VAT.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val requestProduct = data[position]
        holder.itemView.findViewById<EditText>(R.id.edtArticle).setText(requestProduct.content)
        holder.itemView.findViewById<EditText>(R.id.edtQuantity).setText(StringUtils.toString(requestProduct.quantity))
        holder.itemView.findViewById<EditText>(R.id.edtPrice).setText(StringUtils.toString(requestProduct.priceUnit))
        holder.itemView.findViewById<EditText>(R.id.edtVAT).setText(StringUtils.toString(requestProduct.vat))
    }

    /**
     * Sums quantity × unit price before VAT. For example, items (2, 10.0) and (1, 5.0) give 25.0,
     * and an empty list gives 0.0.
     */
    fun getTotalHT(): Double {
        var total = 0.0
        for (requestProduct in data) {
            total += requestProduct.quantity * requestProduct.priceUnit
        }
        return total
    }

    /**
     * vat is a percentage applied to each unit price. For quantity 2, price 10.0 and VAT 20, the
     * item adds 2 × (10 + 10 × 20 / 100) = 24.0.
     */
    fun getTotalTTC(): Double {
        var total = 0.0
        for (requestProduct in data) {
            total += requestProduct.quantity * (requestProduct.priceUnit + requestProduct.priceUnit * requestProduct.vat / 100)
        }
        return total
    }

}
