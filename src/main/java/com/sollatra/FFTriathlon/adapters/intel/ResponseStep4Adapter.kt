/*
 * Lists the responses of one IntelQuestion in a RecyclerView, one row per response, showing its
 * text and its average formatted to two decimals, with odd rows shaded. setData swaps the whole
 * question and redraws every row.
 */
package com.sollatra.FFTriathlon.adapters.intel

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion

import java.text.DecimalFormat
import java.text.NumberFormat

class ResponseStep4Adapter(private var data: IntelQuestion) :
    RecyclerView.Adapter<ResponseStep4Adapter.ViewHolder>() {
    /**
     * Built from the default locale, so applyPattern keeps that locale's decimal separator: an avg
     * of 3.14159 shows as 3.14, or 3,14 in a comma locale, and 0.5 shows as 0.50.
     */
    private var NUMBER_FORMATTER = NumberFormat.getInstance() as DecimalFormat

    init {
        NUMBER_FORMATTER.applyPattern("##0.00")
    }

    fun setData(question: IntelQuestion) {
        data = question

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crmintel_response4, parent, false))
    }

    override fun getItemCount(): Int {
        return data.responses.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = data.responses[position]

        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = data.response
        holder.itemView.findViewById<TextView>(R.id.tvAvg).text = NUMBER_FORMATTER.format(data.avg)
        // Rows 1, 3, 5 and so on get black at alpha 0x22 as a light tint.
        if (position % 2 > 0) {
            holder.itemView.setBackgroundColor(0x22000000)
        } else {
            holder.itemView.setBackgroundColor(0xFFFFFF)
        }
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
