/*
 * Shows a list of HowToBloc items, each filled through HowToBlocHolder. It has no click handling
 * of its own.
 */
package com.sollatra.FFTriathlon.adapters.main.howto.bloc

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.howto.HowToBloc

class HowToBlocAdapter : RecyclerView.Adapter<HowToBlocHolder>() {

    private val list: MutableList<HowToBloc> = mutableListOf()

    /**
     * Copies the entries into the adapter's own list, so later changes to newList don't reach it,
     * and then redraws every row.
     */
    fun setData(newList: List<HowToBloc>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HowToBlocHolder = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_how_to_bloc, parent, false)
            .let { HowToBlocHolder(it) }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: HowToBlocHolder, position: Int) {
        // Only the title, content and arrow change per item. Styling is done once in the holder.
        holder.bind(list[position])
    }

}
