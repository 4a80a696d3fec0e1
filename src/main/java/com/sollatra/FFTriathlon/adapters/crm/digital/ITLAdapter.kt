/*
 * Shows a list of Intel items by title and reports the tapped item to an optional
 * IOnItemClickListener. Each holder installs its click listener once when it is created, and
 * onBindViewHolder only sets the title text.
 */
package com.sollatra.FFTriathlon.adapters.crm.digital

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.intel.Intel
import com.sollatra.FFTriathlon.views.CustomFontTextView

class ITLAdapter(mData: List<Intel>, mOnClickListener: IOnItemClickListener?) : RecyclerView.Adapter<ITLAdapter.ViewHolder>() {

    var mData: List<Intel> = mData
    /** callback lors du clic sur un item */
    private var mOnClickListener: IOnItemClickListener? = mOnClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_digital_itl, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val intel = mData[position]

        holder.itemView.findViewById<CustomFontTextView>(R.id.tvTitle).text = intel.title
    }

    override fun getItemCount(): Int {
        return mData.size
    }


    /**
     * Declared inner so the click handler can reach the adapter's mData and listener.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            itemView.setOnClickListener {
                // layoutPosition is read at click time, so the item comes from whatever mData
                // holds then. With a null listener the click does nothing.
                mOnClickListener?.onItemClick(mData[layoutPosition])
            }
        }
    }


    interface IOnItemClickListener{
        fun onItemClick(intel: Intel)
    }


}
