/*
 * Shows root structures as rows that can expand to reveal a nested list of their children, and
 * keeps one selected structure shared by the roots and all their children. Tapping a row flips its
 * open flag and shows or hides the child area. Tapping the checkbox, only when isSelectable is
 * true, makes that row's structure the selection. Each bind builds a new child adapter that gets
 * the current selection and a callback into this adapter. A pick at any level therefore sets
 * selectedStructure, redraws every row and reports to mListener.
 */
package com.sollatra.FFTriathlon.adapters.crm

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure
import com.sollatra.FFTriathlon.views.CustomFontTextView

class CRMOvourageCheckListStructureRootItemAdapter(internal var mData: List<OvourageStructure>, var selectedStructure: OvourageStructure?, var isSelectable:Boolean, var isEmptyChildSelectable:Boolean) : RecyclerView.Adapter<CRMOvourageCheckListStructureRootItemAdapter.ViewHolder>() {
    /**
     * Assigning a new list replaces mData and redraws every row at once.
     */
    var data: List<OvourageStructure>
        get() = mData
        set(mData) {
            this.mData = mData
            notifyDataSetChanged()
        }

    /**
     * Called after selectedStructure changes, whether a root checkbox or a child adapter made the
     * change. When it is null, changes are shown but not reported.
     */
    internal var mListener: OnItemSelectedChangeListener? = null

    interface OnItemSelectedChangeListener {
        fun onItemSelectedChanged(item: OvourageStructure)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crm_ovourage_checklist_structure_root, parent, false))
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binData(mData[position])
    }


    override fun getItemCount(): Int {
        return mData.size
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            val mLayoutManager = LinearLayoutManager(view.context)
            // Auto-measure lets the nested list size itself to its items inside the row.
            mLayoutManager.isAutoMeasureEnabled = true
            val listView = itemView.findViewById<RecyclerView>(R.id.listChild)
            listView.layoutManager = mLayoutManager


            view.setOnClickListener{
                val structure = mData[layoutPosition]
                // The open state is stored on the structure, so binData restores it when this view
                // is recycled. The views are updated in place here rather than through a notify
                // call.
                structure.isOpening = structure.isOpening.not()
                if (structure.isOpening) {
                    itemView.findViewById<ImageView>(R.id.icDropdown).isSelected = true
                    itemView.findViewById<LinearLayout>(R.id.layoutChild).visibility = View.VISIBLE
                } else{
                    itemView.findViewById<ImageView>(R.id.icDropdown).isSelected = false
                    itemView.findViewById<LinearLayout>(R.id.layoutChild).visibility = View.GONE
                }
            }

            itemView.findViewById<ImageView>(R.id.icCheckbox).setOnClickListener {
                if (isSelectable) {
                    // Every row is redrawn afterwards so that the previously checked row clears
                    // its box.
                    selectedStructure = data[layoutPosition]
                    mListener?.onItemSelectedChanged(selectedStructure!!)
                    notifyDataSetChanged()
                }
            }
        }

        fun binData(structure: OvourageStructure){
            itemView.findViewById<CustomFontTextView>(R.id.tvTitle).text = structure.name

            val listView = itemView.findViewById<RecyclerView>(R.id.listChild)
            // The child adapter keeps the selection as it was at bind time. That is why each
            // selection change calls notifyDataSetChanged: it rebuilds the children with the new
            // value.
            listView.adapter = CRMOvourageCheckListStructureChildItemAdapter(structure.children, selectedStructure, isSelectable, isEmptyChildSelectable, object : CRMOvourageCheckListStructureChildItemAdapter.OnItemSelectedChangeListener{
                override fun onItemSelectedChanged(item: OvourageStructure) {
                    selectedStructure = item
                    notifyDataSetChanged()
                    mListener?.onItemSelectedChanged(selectedStructure!!)
                }
            })

            if (structure.getChildren().size > 0) {
                itemView.findViewById<ImageView>(R.id.icDropdown).visibility = View.VISIBLE

                if (structure.isOpening) {
                    itemView.findViewById<ImageView>(R.id.icDropdown).isSelected = true
                    itemView.findViewById<LinearLayout>(R.id.layoutChild).visibility = View.VISIBLE
                }else{
                    itemView.findViewById<ImageView>(R.id.icDropdown).isSelected = false
                    itemView.findViewById<LinearLayout>(R.id.layoutChild).visibility = View.GONE
                }

            }else{
                // A row without children hides its arrow but leaves the child area visible,
                // whatever isOpening says.
                itemView.findViewById<ImageView>(R.id.icDropdown).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.layoutChild).visibility = View.VISIBLE
            }

            // The box is checked only when the selection's id equals this row's id. With no
            // selection, every box is clear.
            itemView.findViewById<ImageView>(R.id.icCheckbox).isSelected = selectedStructure != null && selectedStructure!!.id == structure.id

        }
    }

}
