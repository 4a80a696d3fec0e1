/*
 * Keeps its own copy of HowTo response entries for a RecyclerView. setData replaces the whole list
 * and refreshes every row, and each row inflated from item_how_to_response is filled by
 * HowToResponseHolder.bind with the entry at its position.
 */
package com.sollatra.FFTriathlon.adapters.main.howto.response

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.howto.HowToResponse

class HowToResponseAdapter: RecyclerView.Adapter<HowToResponseHolder>(){

    private val list = ArrayList<HowToResponse>()

    fun setData(newList: List<HowToResponse>){
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HowToResponseHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return HowToResponseHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_how_to_response, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: HowToResponseHolder, position: Int) {
        holder.bind(list[position])
    }

}
