/*
 * Lists ActionPlan entries as rows titled with the checkpoint category name and checkpoint name
 * joined by " - ". Each row has a small view coloured by ChecklistLevelFragment.getColor from the
 * item's checking status. Clicking a row passes the ActionPlan at that row's current position to
 * the optional listener, and setData replaces the list and redraws all rows.
 */
package com.sollatra.FFTriathlon.adapters.crm

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.fragments.crm.ovourage.ChecklistLevelFragment
import com.sollatra.FFTriathlon.objects.crm.ActionPlan

class CRMOvourageCheckListActionPlanAdapter(
        private var data: List<ActionPlan>,
        private var mListener: OnItemSelectedListener?): RecyclerView.Adapter<CRMOvourageCheckListActionPlanAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_crm_ovourage_checklist_actionplan, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binData(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(data: List<ActionPlan>) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        init {
            // The item is fetched from data at click time rather than kept in the holder, so after
            // setData the click reports the item from the new list.
            view.setOnClickListener {
                mListener?.onItemSelected(data[layoutPosition])
            }
        }

        /**
         * Both the title and the status colour are set on every bind, so a recycled row shows
         * nothing from its previous item.
         */
        fun binData(item: ActionPlan) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.checkPointCatName + " - " + item.checkpointName
            itemView.findViewById<View>(R.id.viewStatus).setBackgroundColor(ChecklistLevelFragment.getColor(item.checkingItemStatus))
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: ActionPlan)
    }
}
