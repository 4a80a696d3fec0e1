/*
 * Lists IntelResponse items and, when built as selectable, lets the user toggle each one into
 * selectedItems by tapping the row. Selection lives in the adapter rather than in the views, so
 * onBindViewHolder restores each checkbox from selectedItems when holders are recycled. Every
 * toggle is reported to the optional Callback.
 */
package com.sollatra.FFTriathlon.adapters.crm.digital

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.intel.IntelResponse

class ITLResponseAdapter : RecyclerView.Adapter<ITLResponseAdapter.ViewHolder> {

    /**
     * Readable from outside but can only be reassigned inside the adapter. Membership checks use
     * contains, so matching follows IntelResponse's equals.
     */
    var selectedItems: ArrayList<IntelResponse> = ArrayList()
        private set
    var data: ArrayList<IntelResponse>
    private var isSelectable: Boolean
    private var callback: Callback? = null

    constructor(data: ArrayList<IntelResponse>, isSelectable: Boolean, callback: Callback?) {
        this.data = data
        this.isSelectable = isSelectable
        this.callback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_digital_itl_response, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val response = data[position]

        holder.itemView.findViewById<TextView>(R.id.edtResponse).text = response.response
        holder.itemView.findViewById<CheckBox>(R.id.cbSelected).isChecked = selectedItems.contains(response)
        // When the adapter is not selectable, the checkbox is GONE and the click handler below
        // ignores taps.
        holder.itemView.findViewById<CheckBox>(R.id.cbSelected).visibility = if(isSelectable) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int {
        return data.size
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            itemView.setOnClickListener {

                if (isSelectable) {
                    val response = data[layoutPosition]

                    // A tap toggles the response: a selected one is removed and unchecked,
                    // otherwise it is added and checked. The checkbox is updated directly instead
                    // of through a rebind.
                    if (selectedItems.contains(response)) {
                        selectedItems.remove(response)
                        itemView.findViewById<CheckBox>(R.id.cbSelected).isChecked = false
                    } else {
                        selectedItems.add(response)
                        itemView.findViewById<CheckBox>(R.id.cbSelected).isChecked = true
                    }

                    // The callback gets the adapter's own list, not a copy, along with the
                    // response just toggled.
                    callback?.onSelectedItemsChanged(selectedItems, response)
                }
            }
        }
    }


    interface Callback {
        fun onSelectedItemsChanged(selectedItems: ArrayList<IntelResponse>, response: IntelResponse)
    }


}
