/*
 * Shows a vertical list of groups in which each row holds its own nested RecyclerView of that
 * group's messages. Each holder gives its inner list a layout manager once, when it is created.
 * onBindViewHolder then attaches a fresh message adapter for the bound group and passes along the
 * shared callback. replaceData swaps the whole list and redraws every row.
 */
package com.sollatra.FFTriathlon.adapters.crm

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup

/**
 * One row per group: its name over the list of its messages, shown by the digital group's
 * message adapter, whose taps go to callback.
 */
class CRMProfileGroupMessageAdapter(context: Context?,
                                    private var data: List<DigitalGroup>,
                                    private val callback: CRMDigitalGroupMessageAdapter.Callback) : RecyclerView.Adapter<CRMProfileGroupMessageAdapter.ViewHolder>() {

    fun replaceData(data: List<DigitalGroup>) {
        // The caller's list is used as is, not copied, and the redraw that follows refreshes every
        // group row.
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crm_profile_group_message, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = data[position]
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = group.name
        // A new inner adapter is built on every bind, so a recycled row never keeps the messages
        // of the group it showed before.
        holder.itemView.findViewById<RecyclerView>(R.id.listMessage).adapter =
                CRMDigitalGroupMessageAdapter(holder.itemView.context, group.messages, true, callback)
    }

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Runs once per holder: the inner RecyclerView needs a layout manager before it can
            // lay out the messages that each bind attaches.
            val layoutManager = LinearLayoutManager(view.context)
            // Auto-measure lets the inner list size itself to its content inside the outer row
            // rather than taking a fixed height.
            layoutManager.isAutoMeasureEnabled = true
            view.findViewById<RecyclerView>(R.id.listMessage).layoutManager = layoutManager
        }
    }
}
