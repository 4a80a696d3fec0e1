/*
 * Shows training groups as rows with the group name and its begin-to-end date range, and passes
 * the tapped group to a listener. Fonts, row background and click handling are set once per
 * holder, while binding only fills in the two texts.
 */
package com.sollatra.FFTriathlon.adapters.crm.formation

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.FormationGroup
import com.sollatra.FFTriathlon.utils.Configs
import com.sollatra.FFTriathlon.utils.FontUtils

import java.util.Date

class GroupAdapter(var data : List<FormationGroup>, private var listener: IOnItemClickListener?) : RecyclerView.Adapter<GroupAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_formation_group, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: GroupAdapter.ViewHolder, position: Int) {
        val item = data[position]

        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.name
        // Both values go through java.util.Date, so beginDate and endDate are treated as
        // millisecond epoch timestamps and formatted with the shared formatter.
        holder.itemView.findViewById<TextView>(R.id.tvDate).text = Configs.DATE_FORMATTER.format(Date(item.beginDate)) + " - " + Configs.DATE_FORMATTER.format(Date(item.endDate))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {

            view.findViewById<LinearLayout>(R.id.layout_item_content).setBackgroundColor(view.context.resources.getColor(R.color.crm_ovourage_color))

            view.findViewById<TextView>(R.id.tvTitle).typeface = FontUtils.getTypeface(view.context, "fonts/GOTHICB0.TTF")
            view.findViewById<TextView>(R.id.tvDate).typeface = FontUtils.getTypeface(view.context, "fonts/GOTHIC.TTF")

            itemView.setOnClickListener {
                // The group is read from data at click time by layout position, so it reflects
                // whatever list data holds at that moment.
                listener?.onItemClick(data[layoutPosition])
            }
        }
    }

    interface IOnItemClickListener {
        fun onItemClick(item: FormationGroup)
    }

}
