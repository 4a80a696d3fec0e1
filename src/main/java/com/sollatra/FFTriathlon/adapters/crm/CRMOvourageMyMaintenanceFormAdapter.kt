/*
 * Lists forms by title in a RecyclerView and passes the tapped Form to an optional listener. Each
 * holder installs its click handler once, when it is created. The handler looks up the form at tap
 * time from the holder's current layout position, so it reports whatever that row shows now.
 */
package com.sollatra.FFTriathlon.adapters.crm

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.Form

/**
 * The maintenance forms of an ouvrage, one title per row; a tap reports the form.
 */
class CRMOvourageMyMaintenanceFormAdapter(context: Context?,
                                          private val data: List<Form>,
                                          private val listener: IOnItemClicklistener?) : RecyclerView.Adapter<CRMOvourageMyMaintenanceFormAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crm_form, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the title is bound; the click handler is installed in the holder rather than here.
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = data[position].title
    }

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // The form is read at tap time, not captured at bind time, so a recycled holder
            // reports the form it currently displays. A null listener makes taps do nothing.
            view.setOnClickListener { listener?.onItemClick(data[layoutPosition]) }
        }
    }

    interface IOnItemClicklistener {
        fun onItemClick(form: Form)
    }
}
