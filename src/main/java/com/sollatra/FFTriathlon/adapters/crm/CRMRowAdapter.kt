/*
 * Binds any list of T to rows that show two text lines. The caller supplies one function that
 * picks the title and one that picks the detail for each item. The holder caches nothing and each
 * bind looks up both views.
 */
package com.sollatra.FFTriathlon.adapters.crm

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R

/**
 * Rows of a CRM list page (events, time sheet lines, alerts): each item's title over its detail
 * line.
 */
class CRMRowAdapter<T>(private val data: List<T>, private val title: (T) -> String?, private val detail: (T) -> String?)
    : RecyclerView.Adapter<CRMRowAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crm_row, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both functions run again on every bind, so their results always match the item at that
        // position.
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = title(data[position])
        holder.itemView.findViewById<TextView>(R.id.tvDetail).text = detail(data[position])
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
