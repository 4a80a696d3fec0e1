/*
 * Shows OrderHistory entries as a vertical timeline, with creator, content and a formatted time on
 * each row. Connector lines are trimmed at the list ends, and row taps are forwarded to an
 * optional Callback.
 */
package com.sollatra.FFTriathlon.adapters.crm.store

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.store.OrderHistory

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class OrderHistoryAdapter(
    var data: ArrayList<OrderHistory>,
    private var listener: Callback?
): RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder>() {
    /**
     * One shared formatter per adapter, using two-digit day, month and year with 24-hour time in
     * the device locale.
     */
    val dateFormatter = SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault())
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_store_order_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.findViewById<TextView>(R.id.tvCreator).text = item.creator
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
        holder.itemView.findViewById<TextView>(R.id.tvDate).text = dateFormatter.format(Date(item.createdDate))

        // With three items, row 0 hides its bottomLine, row 2 hides its topLine and row 1 shows
        // both; rows bound before the list size changes keep their old lines until they are bound
        // again.
        holder.itemView.findViewById<View>(R.id.topLine).visibility = if (position == data.size - 1) View.GONE else View.VISIBLE
        holder.itemView.findViewById<View>(R.id.bottomLine).visibility = if (position == 0) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

        init {

            // Reads the order at click time through layoutPosition; a null listener makes the tap
            // a no-op.
            itemView.setOnClickListener {
                listener?.onItemClick(data[layoutPosition])
            }
        }
    }

    interface Callback {
        fun onItemClick(item : OrderHistory)
    }
}
