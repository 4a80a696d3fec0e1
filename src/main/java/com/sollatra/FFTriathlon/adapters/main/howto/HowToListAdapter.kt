/*
 * Shows a list of HowTo titles and passes the tapped HowTo to the callback given at construction.
 * The holder reports only a position, and this adapter turns it into a HowTo.
 */
package com.sollatra.FFTriathlon.adapters.main.howto

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.howto.HowTo

open class HowToListAdapter(val onItemClick: (HowTo) -> Unit) : RecyclerView.Adapter<HowToListHolder>() {
    private var howToList: MutableList<HowTo> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HowToListHolder =
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_how_to, parent, false)
                    .let { HowToListHolder(it, onItemClick = { onItemClick(howToList[it]) }) }

    override fun getItemCount(): Int = howToList.size

    override fun onBindViewHolder(holder: HowToListHolder, position: Int) {
        holder.bind(howToList[position])
    }

    fun setData(list: List<HowTo>) {
        howToList.clear()
        howToList.addAll(list)
        notifyDataSetChanged()
    }
}
