/*
 * Feeds a RecyclerView with MenuItem rows from the item_crm_store layout, each showing a title,
 * description, icon and notification badge. A tap on a row goes through the ViewHolder's click
 * listener to the optional IOnItemClickListener, which receives the item looked up in data by the
 * row's current position.
 */
package com.sollatra.FFTriathlon.adapters.crm.store

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.MenuItem
import kotlinx.android.synthetic.main.item_crm_store.view.*

class StoreMenuAdapter(var data: ArrayList<MenuItem>, private var listener: IOnItemClickListener?) : RecyclerView.Adapter<StoreMenuAdapter.ViewHolder>() {

    interface IOnItemClickListener {
        fun onItemClick(item: MenuItem, position: Int)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener{
                // The position is read when the tap happens, because a recycled holder shows
                // different rows over time.
                listener?.onItemClick(data[layoutPosition], layoutPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_crm_store, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.tvTitle.text = item.title
        holder.itemView.tvDescription.text = item.description
        holder.itemView.imvIcon.setImageResource(item.iconRes)
        // The badge shows only for a positive count, and zero or less hides it. Both branches set
        // visibility because a recycled view keeps its last state.
        if(item.notifyCount > 0){
            holder.itemView.tvNotificationCount.text = item.notifyCount.toString()
            holder.itemView.tvNotificationCount.visibility = View.VISIBLE
        }else{
            holder.itemView.tvNotificationCount.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = data.size
}
