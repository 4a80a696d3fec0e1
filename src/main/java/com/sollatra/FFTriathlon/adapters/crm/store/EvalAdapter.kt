/*
 * Lists store orders as summary rows showing the order line, creator, delivery date and total, and
 * reports the tapped order to an optional listener. Each holder fetches the translated
 * order-number label once, when it is created, and each bind reuses it. The click handler reads
 * the order from the data list at tap time.
 */
package com.sollatra.FFTriathlon.adapters.crm.store

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.Configs
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import java.util.Date

/**
 * Orders waiting for an evaluation: number, creator, delivery date and total.
 */
class EvalAdapter(
    private var data: ArrayList<StoreOrder>,
    private val currencyCharacters: String,
    private var listener: IOnItemClickListener?
) : RecyclerView.Adapter<EvalAdapter.ViewHolder>() {

    interface IOnItemClickListener {
        fun onItemClick(item: StoreOrder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crm_store_order_summary, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // For example, with the fallback label, id 42 and type "X", this shows "Order n° 42 (X)".
        holder.itemView.findViewById<TextView>(R.id.tvOrderId).text = holder.orderNumber + " " + item.id + " (" + item.type + ")"
        holder.itemView.findViewById<TextView>(R.id.tvCreator).text = item.creatorName
        // livraisonDate is read as epoch milliseconds by Date, then formatted by DATE_FORMATTER3;
        // this screen shows the delivery date, whereas HistoryAdapter shows the creation date.
        holder.itemView.findViewById<TextView>(R.id.tvDate).text = Configs.DATE_FORMATTER3.format(Date(item.livraisonDate))
        // currencyCharacters is appended with no space, so a total rendered as "12.5" with "€"
        // shows "12.5€".
        holder.itemView.findViewById<TextView>(R.id.tvPrice).text = StringUtils.toString(item.totalHT) + currencyCharacters
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder instead of once per bind; "Order n°" is the fallback when no
         * translation is found.
         */
        val orderNumber: String = TranslationsDataHelper.getInstance(view.context).getTranslation("crm_order_number", "Order n\u00b0").value

        init {
            // The position is resolved when the tap happens, so the order reported is the one the
            // row currently shows.
            itemView.setOnClickListener { listener?.onItemClick(data[layoutPosition]) }
        }
    }
}
