/*
 * Lists CheckPoint entries as rows with the checkpoint name and a RoundedView whose colour comes
 * from ChecklistLevelFragment.getColor for the point's status. A row click hands the CheckPoint at
 * that row's current position in the current list to the optional listener; when the listener is
 * null the click does nothing. setData replaces the list and rebinds all rows.
 */
package com.sollatra.FFTriathlon.adapters.crm

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.fragments.crm.ovourage.ChecklistLevelFragment
import com.sollatra.FFTriathlon.objects.crm.CheckPoint
import com.sollatra.FFTriathlon.views.RoundedView

class CRMOvourageCheckListCheckPointAdapter(
        private var data: List<CheckPoint>,
        private var mListener: OnItemSelectedListener?): RecyclerView.Adapter<CRMOvourageCheckListCheckPointAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_crm_ovourage_checklist_checkpoint, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binData(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(data: List<CheckPoint>) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                // layoutPosition is read on each click, so the holder stores no item and always
                // reads from the list most recently given to setData.
                mListener?.onItemSelected(data[layoutPosition])
            }
        }

        fun binData(structure: CheckPoint) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = structure.name
            // Colour is set on every bind, so a recycled row drops the status colour of the item
            // it showed before.
            itemView.findViewById<RoundedView>(R.id.icStatus).setColorBackground(ChecklistLevelFragment.getColor(structure.status))
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: CheckPoint)
    }
}
