/*
 * Lists order requests as rows showing supplier, content, creator and creation date, and reports
 * the tapped request to an optional listener. setData replaces the backing list, and the caller
 * must then notify the adapter. Each holder installs its click handler once, and the handler
 * resolves the request from the current list at tap time.
 */
package com.sollatra.FFTriathlon.adapters.crm.store

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.store.OrderRequest
import com.sollatra.FFTriathlon.utils.Configs
import java.util.Date

/**
 * Request rows (manager side): supplier, content, creator and date.
 */
class OrderRequestAdapter(
    private var data: ArrayList<OrderRequest>,
    private var listener: IOnItemClickListener?
) : RecyclerView.Adapter<OrderRequestAdapter.ViewHolder>() {

    interface IOnItemClickListener {
        fun onItemClick(item: OrderRequest)
    }

    fun setData(data: ArrayList<OrderRequest>) {
        // Only the reference is swapped, so the rows keep showing old data until the adapter is
        // notified.
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crm_store_order_request, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.findViewById<TextView>(R.id.tvFournisseur).text = item.fournisseur
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
        holder.itemView.findViewById<TextView>(R.id.tvCreator).text = item.creatorName
        // createdDate is read as epoch milliseconds and formatted with the shared DATE_FORMATTER3.
        holder.itemView.findViewById<TextView>(R.id.tvCreatedDate).text = Configs.DATE_FORMATTER3.format(Date(item.createdDate))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Because data is read at tap time, a tap after setData reports the item from the new
            // list at that position.
            itemView.setOnClickListener { listener?.onItemClick(data[layoutPosition]) }
        }
    }
}
