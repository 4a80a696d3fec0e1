/*
 * Binds each SpecificModuleSM to a row showing its label, an alternating background and, when a
 * limit date is set, an exam date cell plus a day count coloured by urgency. The adapter only
 * holds the list and hands each item with its position to ViewHolder.bindModule, which does all
 * the formatting. setData swaps the whole list and refreshes every row.
 */
package com.sollatra.FFTriathlon.adapters.crm

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.SpecificModuleSM
import com.sollatra.FFTriathlon.utils.Configs
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.utils.Utils

import java.util.Date

class SpecificModuleSMItemAdapter : RecyclerView.Adapter<SpecificModuleSMItemAdapter.ViewHolder> {

    private var data: List<SpecificModuleSM>

    constructor(data: List<SpecificModuleSM>) {
        this.data = data
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is rebound
     * with no per-item diffing.
     */
    fun setData(data: List<SpecificModuleSM>){
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: SpecificModuleSMItemAdapter.ViewHolder, position: Int) {
        holder.bindModule(data[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecificModuleSMItemAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_specific_module_sm, parent, false)

        return ViewHolder(view)
    }

    class ViewHolder : RecyclerView.ViewHolder {

        val COL_RED = 0xffdc2233.toInt()
        val COL_GREEN = 0xff2dcf7d.toInt()
        val COL_ORANGE = 0xffff9625.toInt()

        /**
         * Shown instead of the exam date when the day count is below 1. It is fetched once per
         * holder from TranslationsDataHelper with a fallback, not on each bind.
         */
        var sFail: String

        constructor(itemView: View) : super(itemView) {
            sFail = TranslationsDataHelper.getInstance(itemView.context).getTranslation("a_faire", "A Fair").value

        }

        fun bindModule(module: SpecificModuleSM, position: Int){
            itemView.findViewById<TextView>(R.id.tvLabel).text = module.label

            // Position parity, not item content, picks the background, so even and odd rows
            // alternate.
            if (position % 2 == 0){
                itemView.setBackgroundColor(0xffededed.toInt())
            } else {
                itemView.setBackgroundColor(0xffffffff.toInt())
            }

            // A dateLimit of zero or less means no deadline, and the else branch hides both date
            // cells. Visibility is set back to VISIBLE here because a recycled holder may have
            // been hidden by an earlier bind.
            if (module.dateLimit > 0){
                itemView.findViewById<TextView>(R.id.tvDateExam).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvDateNB).visibility = View.VISIBLE

                // nbDays is a Long from Utils.getDifferenceDays. Above 30 is green, 1 to 30 is
                // orange and below 1 is red. For example, 45 shows the formatted date on green
                // with "45", and 12 shows it on orange with "12".
                var nbDays = Utils.getDifferenceDays(module.dateExam, module.dateLimit)

                if (nbDays > 30){
                    itemView.findViewById<TextView>(R.id.tvDateExam).text = Configs.DATE_FORMATTER.format(Date(module.dateExam))
                    itemView.findViewById<TextView>(R.id.tvDateExam).setBackgroundColor(COL_GREEN)
                    itemView.findViewById<TextView>(R.id.tvDateNB).setTextColor(COL_GREEN)
                    itemView.findViewById<TextView>(R.id.tvDateNB).text = nbDays.toString()
                } else if (1 > nbDays || 30 < nbDays){
                    itemView.findViewById<TextView>(R.id.tvDateExam).setBackgroundColor(COL_RED)
                    itemView.findViewById<TextView>(R.id.tvDateNB).setTextColor(COL_RED)
                    itemView.findViewById<TextView>(R.id.tvDateExam).text = sFail

                    // For example, 0 prints "0", while -3 prints "+3", the absolute value with a
                    // plus sign.
                    if (nbDays == 0L){
                        itemView.findViewById<TextView>(R.id.tvDateNB).text = nbDays.toString()
                    } else {
                        itemView.findViewById<TextView>(R.id.tvDateNB).text = "+" + Math.abs(nbDays)
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.tvDateExam).text = Configs.DATE_FORMATTER.format(Date(module.dateExam))
                    itemView.findViewById<TextView>(R.id.tvDateExam).setBackgroundColor(COL_ORANGE)
                    itemView.findViewById<TextView>(R.id.tvDateNB).setTextColor(COL_ORANGE)
                    itemView.findViewById<TextView>(R.id.tvDateNB).text = nbDays.toString()
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvDateExam).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.tvDateNB).visibility = View.INVISIBLE
            }
        }
    }
}
