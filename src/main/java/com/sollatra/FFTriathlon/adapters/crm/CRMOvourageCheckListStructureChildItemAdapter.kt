/*
 * Shows a tree of OvourageStructure items as nested lists: each row holds its own RecyclerView,
 * whose adapter is this same class built over the row's children. Tapping a row toggles its
 * expansion, which is kept in the item's isOpening. Tapping its checkbox makes that item the
 * selection. A selection made at any depth climbs through each parent adapter's listener up to the
 * root listener. Each level redraws, so checkmarks cover the selected node and every node below
 * it.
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

class CRMOvourageCheckListStructureChildItemAdapter(mData : List<OvourageStructure>,
                                                    selectedStructure : OvourageStructure?,
                                                    isSelectable : Boolean,
                                                    isEmptyChildSelectable : Boolean,
                                                    mListener : OnItemSelectedChangeListener?) :
        RecyclerView.Adapter<CRMOvourageCheckListStructureChildItemAdapter.ViewHolder>() {

    internal var mData = mData
    internal var mListener = mListener
    /**
     * Matched by id, not by identity. In a nested adapter it holds whatever selection the parent
     * row passed down.
     */
    var selectedStructure : OvourageStructure? = selectedStructure
    var isSelectable = isSelectable
    /**
     * When false, only rows that have children can be chosen.
     */
    var isEmptyChildSelectable = isEmptyChildSelectable

    /**
     * Setting this redraws every row; writing mData directly does not.
     */
    var data : List<OvourageStructure>
    get() = mData
    set(value) {
        mData = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_crm_ovourage_checklist_structure_child, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binData(mData[position])
    }

    interface OnItemSelectedChangeListener {
        fun onItemSelectedChanged(item : OvourageStructure)
    }

    inner class ViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        init {
            val layoutManager = LinearLayoutManager(view.context)
            // Auto-measure lets the nested list size itself to its content inside the row.
            layoutManager.isAutoMeasureEnabled = true
            itemView.findViewById<RecyclerView>(R.id.listChild).layoutManager = layoutManager
            view.setOnClickListener(object : View.OnClickListener { override fun onClick(view: View?) {
                val item = mData.get(layoutPosition)
                // Only rows with children expand. The flag lives on the item, so a row that is
                // rebound or recycled shows the same state.
                if(item.children.size > 0) {
                    item.isOpening = !item.isOpening

                    if(item.isOpening){
                        itemView.findViewById<ImageView>(R.id.icDropdown).isSelected = true
                        itemView.findViewById<LinearLayout>(R.id.layoutChild).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<ImageView>(R.id.icDropdown).isSelected = false
                        itemView.findViewById<LinearLayout>(R.id.layoutChild).visibility = View.GONE
                    }
                }
            } })

            itemView.findViewById<ImageView>(R.id.icCheckbox).setOnClickListener(object : View.OnClickListener { override fun onClick(view: View?) {
                val data = data.get(layoutPosition)
                // Leaf rows pass this gate only when isEmptyChildSelectable is set; isSelectable
                // is then checked as a second gate.
                if(data.children.size > 0 || isEmptyChildSelectable){
                    if (isSelectable){
                        selectedStructure = data
                        if(mListener != null){
                            mListener!!.onItemSelectedChanged(selectedStructure!!)
                        }
                        // A full redraw clears the old selection's checkmarks and marks the new
                        // item's subtree.
                        notifyDataSetChanged()
                    }
                }
            } })
        }

        fun binData(structure : OvourageStructure){
            itemView.findViewById<CustomFontTextView>(R.id.tvTitle).text = structure.name
            // Deeper rows fade: level 1 gives alpha 1.0, level 2 gives 0.5 and level 4 gives 0.25.
            itemView.findViewById<View>(R.id.viewBgItem).alpha =1.0f/structure.level
            // When this item (or its parent) is the selection, its children receive this item as the selection
            val childSelected = if (selectedStructure != null && (selectedStructure!!.id == structure.id ||
                        selectedStructure!!.id == structure.parentId)) structure else selectedStructure
            // A fresh child adapter is built on every bind. It gets the derived selection and the
            // same two selectability flags.
            itemView.findViewById<RecyclerView>(R.id.listChild).adapter =
                    CRMOvourageCheckListStructureChildItemAdapter(structure.children, childSelected, isSelectable,
                            isEmptyChildSelectable, object : OnItemSelectedChangeListener {
                        override fun onItemSelectedChanged(item: OvourageStructure) {
                            // A pick inside the child list becomes this level's selection, redraws
                            // this level and is passed on upward, so each ancestor adapter repeats
                            // these steps up to the root.
                            selectedStructure = item
                            notifyDataSetChanged()
                            if(mListener != null){
                                mListener!!.onItemSelectedChanged(selectedStructure!!)
                            }
                        }
                    })
            if(structure.children.size > 0){
                itemView.findViewById<ImageView>(R.id.icDropdown).visibility = View.VISIBLE
                if(structure.isOpening){
                    itemView.findViewById<ImageView>(R.id.icDropdown).isSelected = true
                    itemView.findViewById<LinearLayout>(R.id.layoutChild).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.icDropdown).isSelected = false
                    itemView.findViewById<LinearLayout>(R.id.layoutChild).visibility = View.GONE
                }
            } else {
                // INVISIBLE still takes up the icon's space, unlike GONE.
                itemView.findViewById<ImageView>(R.id.icDropdown).visibility = View.INVISIBLE
                itemView.findViewById<LinearLayout>(R.id.layoutChild).visibility = View.GONE
            }

            // Example: if selection id 5 is picked, the row with id 5 and its children with
            // parentId 5 are checked. Each such child passes itself down, so its own children are
            // checked too, and so on through the subtree.
            itemView.findViewById<ImageView>(R.id.icCheckbox).isSelected =
                    (selectedStructure != null && (selectedStructure!!.id == structure.id ||
                        selectedStructure!!.id == structure.parentId))
        }
    }
}
