/*
 * Renders a menu of icons with one selected entry, drawn as a white tile with a tinted icon, while
 * the others are coloured tiles with white icons. Each item shows either a local icon resource or
 * a remote logo loaded with Picasso. Clicks are only reported to the listener; the highlight moves
 * only when setSelectedPosition is called, which rebinds every row.
 */
package com.sollatra.FFTriathlon.adapters.crm.formation

import android.graphics.Color
import android.graphics.PorterDuff
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.MenuItem
import com.squareup.picasso.Picasso

class MenuAdapter(var data: List<MenuItem>, internal var mListener: OnItemClickListener?) : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {

    var selectedItemPosition: Int = 0
        internal set

    /**
     * Reads data at the selected index, so it throws when data is empty or shorter than that
     * position.
     */
    val selectedItem: MenuItem
        get() = data[selectedItemPosition]

    fun setSelectedPosition(position: Int) {
        this.selectedItemPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_formation_menu, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: MenuAdapter.ViewHolder, position: Int) {
        val item = data[position]

        // Without a logo, any pending Picasso load into this recycled ImageView is cancelled
        // first, so it cannot replace the local icon later.
        if (TextUtils.isEmpty(item.logo)) {
            Picasso.with(holder.itemView.context).cancelRequest(holder.itemView.findViewById<ImageView>(R.id.imageView))
            holder.itemView.findViewById<ImageView>(R.id.imageView).setImageResource(item.iconRes)

            if (selectedItemPosition == position) {
                holder.itemView.findViewById<ImageView>(R.id.imageView).setBackgroundColor(Color.WHITE)
                // SRC_IN paints every opaque pixel of the icon in one colour, turning it into a
                // single-colour shape.
                holder.itemView.findViewById<ImageView>(R.id.imageView).setColorFilter(holder.selectedColor, PorterDuff.Mode.SRC_IN)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.imageView).setBackgroundColor(holder.selectedColor)
                holder.itemView.findViewById<ImageView>(R.id.imageView).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.imageView).clearColorFilter()
            if (selectedItemPosition == position) {
                holder.itemView.findViewById<ImageView>(R.id.imageView).setBackgroundColor(Color.WHITE)
                holder.itemView.findViewById<ImageView>(R.id.imageView).setColorFilter(holder.selectedColor, PorterDuff.Mode.SRC_IN)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.imageView).setBackgroundColor(holder.selectedColor)
                holder.itemView.findViewById<ImageView>(R.id.imageView).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            }

            // The tint set above stays on the ImageView, so it also applies to the loaded logo.
            Picasso.with(holder.itemView.context).load(item.logo).into(holder.itemView.findViewById<ImageView>(R.id.imageView))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var selectedColor: Int = 0

        init {
            // Read once per holder and used both as the background of unselected tiles and as the
            // tint of the selected icon.
            selectedColor = view.resources.getColor(R.color.crm_ovourage_color)

            view.setOnClickListener {
                mListener?.onItemClick(data[layoutPosition], layoutPosition)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: MenuItem, position: Int)
    }
}
