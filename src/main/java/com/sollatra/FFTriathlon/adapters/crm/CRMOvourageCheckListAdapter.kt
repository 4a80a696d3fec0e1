/*
 * Shows CheckList entries as rows with the checkpoint name and a background image tinted by the
 * colour ChecklistLevelFragment.getColor gives for the item's status. Clicks go to the optional
 * listener, carrying the CheckList at the clicked position in the current list. setData swaps the
 * list and refreshes every row.
 */
package com.sollatra.FFTriathlon.adapters.crm

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.fragments.crm.ovourage.ChecklistLevelFragment
import com.sollatra.FFTriathlon.objects.crm.CheckList

class CRMOvourageCheckListAdapter(private var data: List<CheckList>, private var mListener: OnItemSelectedListener?): RecyclerView.Adapter<CRMOvourageCheckListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crm_ovourage_checklist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binData(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(data: List<CheckList>) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                // With no listener set, the safe call makes a click do nothing.
                mListener?.onItemSelected(data[layoutPosition])
            }
        }

        fun binData(item: CheckList) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.checkPointName
            // setColorFilter tints the image's own pixels rather than the view's background, so
            // the drawable keeps its shape while its colour follows the status.
            itemView.findViewById<ImageView>(R.id.imvBackground).setColorFilter(ChecklistLevelFragment.getColor(item.status))
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: CheckList)
    }
}
