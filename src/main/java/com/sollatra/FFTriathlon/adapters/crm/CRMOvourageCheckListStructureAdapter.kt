/*
 * Lists OvourageStructure items as rows that show each name and a status dot colored by
 * ChecklistLevelFragment.getColor. A tapped row's item goes to an optional listener. setData swaps
 * the whole list, each holder binds one item, and a click looks up its item by the row's current
 * position.
 */
package com.sollatra.FFTriathlon.adapters.crm

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.fragments.crm.ovourage.ChecklistLevelFragment
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure
import com.sollatra.FFTriathlon.views.RoundedView

class CRMOvourageCheckListStructureAdapter(data : List<OvourageStructure>, mListener: OnItemSelectedListener?) :
        RecyclerView.Adapter<CRMOvourageCheckListStructureAdapter.ViewHolder>() {

    private var data  = data

    private var mListener = mListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_crm_ovourage_checklist_structure, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binData(data[position])
    }

    fun setData(data : List<OvourageStructure>) {
        this.data = data
        // Items are not diffed, so every row is rebound after a swap.
        notifyDataSetChanged()
    }

    inner class ViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener(object : View.OnClickListener { override fun onClick(view: View?) {
                if(mListener != null){
                    // layoutPosition is read at click time, so the item reported is the one the
                    // row shows now; with no listener the tap is ignored.
                    mListener!!.onItemSelected(data[layoutPosition])
                }
            } })
        }

        fun binData(structure : OvourageStructure){
            // Views are looked up again on each bind rather than kept in the holder.
            itemView.findViewById<TextView>(R.id.tvTitle).text = structure.name
            itemView.findViewById<RoundedView>(R.id.icStatus).setColorBackground(
                    ChecklistLevelFragment.getColor(structure.status
                    ))
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item : OvourageStructure)
    }
}
