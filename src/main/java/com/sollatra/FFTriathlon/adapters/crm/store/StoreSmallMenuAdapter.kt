/*
 * Shows a row of MenuItem icons from the item_crm_store_menu layout. The icon at
 * selectedItemPosition is tinted with the main store color and the others with the inactive color,
 * and each row shows a count badge when notifyCount is positive. Selection starts at 0 and changes
 * only through setSelectedPosition, which redraws every row. A tap only forwards the item and its
 * position to mListener, so the caller must call setSelectedPosition to move the highlight.
 */
package com.sollatra.FFTriathlon.adapters.crm.store

import android.graphics.PorterDuff
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.MenuItem
import kotlinx.android.synthetic.main.item_crm_store_menu.view.*

class StoreSmallMenuAdapter(var data: List<MenuItem>, internal var mListener: OnItemClickListener?) : RecyclerView.Adapter<StoreSmallMenuAdapter.ViewHolder>() {

    var selectedItemPosition: Int = 0
        internal set

    interface OnItemClickListener{
        fun onItemClick(item: MenuItem, position: Int)
    }

    fun getSelectedItem(): MenuItem {
        // With an empty data list there is no item at index 0, and this lookup throws.
        return data[selectedItemPosition]
    }

    fun setSelectedPosition(position: Int) {
        selectedItemPosition = position
        // Every row is rebound because both the previous and the new selected row change tint.
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var selectedColor = 0
        var unselectedColor = 0

        init {
            // The colors are resolved once per holder and reused on every bind.
            selectedColor = view.resources.getColor(R.color.crm_store_main_color)
            unselectedColor = view.resources.getColor(R.color.crm_store_unactivated_color)

            view.setOnClickListener{
                if (mListener != null) {
                    mListener!!.onItemClick(data[layoutPosition], layoutPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_crm_store_menu, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.imageView.setImageResource(item.iconRes)

        // SRC_IN replaces the icon's colors with the tint and keeps its alpha shape. For example,
        // with selectedItemPosition 2, only row 2 gets the main color.
        if(selectedItemPosition == position){
            holder.itemView.imageView.setColorFilter(holder.selectedColor, PorterDuff.Mode.SRC_IN)
        }else{
            holder.itemView.imageView.setColorFilter(holder.unselectedColor, PorterDuff.Mode.SRC_IN)
        }

        if(item.notifyCount > 0){
            holder.itemView.tvNotificationCount.visibility = View.VISIBLE
            holder.itemView.tvNotificationCount.text = item.notifyCount.toString()
        }else{
            holder.itemView.tvNotificationCount.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
