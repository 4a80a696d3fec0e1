/*
 * Lists stores with a name, a "structure - service" description and an optional icon, and passes a
 * tapped row's Store to the listener. The holder registers its click handler once and resolves the
 * item from the row's current position at click time. onBindViewHolder fills the text and icon
 * each time a row is reused.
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
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.squareup.picasso.Picasso

import java.util.ArrayList

class StoreAdapter(var data: ArrayList<Store>, private var listener: IOnItemClickListener?) : RecyclerView.Adapter<StoreAdapter.ViewHolder>() {

    interface IOnItemClickListener {
        fun onItemClick(item: Store)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener {
                // layoutPosition is read at click time, so a recycled row reports the item it
                // shows now.
                listener?.onItemClick(data[layoutPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_store, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val store = data[position]
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = store.name
        holder.itemView.findViewById<TextView>(R.id.tvDescription).text = store.structureName + " - " + store.serviceName
        // TextUtils.isEmpty treats null and "" alike, so a store with either value goes to the
        // else branch.
        if (!TextUtils.isEmpty(store.icon)) {
            Picasso.with(holder.itemView.context).load(store.icon).into(holder.itemView.findViewById<ImageView>(R.id.imvIcon))
        } else {
            // Cancelling stops a Picasso load started for an earlier item on this recycled view
            // from landing later. Clearing the bitmap removes that item's old icon.
            Picasso.with(holder.itemView.context).cancelRequest(holder.itemView.findViewById<ImageView>(R.id.imvIcon))
            holder.itemView.findViewById<ImageView>(R.id.imvIcon).setImageBitmap(null)
        }
    }

}
