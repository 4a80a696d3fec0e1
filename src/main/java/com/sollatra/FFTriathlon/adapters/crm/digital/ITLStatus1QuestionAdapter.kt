/*
 * Shows each IntelQuestion as a read-only row: its title, a "unique" label shown only when
 * isUnique is set, and an edit icon whose visibility follows isEditable. Tapping a row hands the
 * question at that position to Callback.onItemClick, and the adapter itself never changes data.
 */
package com.sollatra.FFTriathlon.adapters.crm.digital

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.Translation
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

class ITLStatus1QuestionAdapter(var data: ArrayList<IntelQuestion>, private var isEditable: Boolean, private var callback: Callback?) : RecyclerView.Adapter<ITLStatus1QuestionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_digital_itl_status1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val question = data[position]
        val tvQuestionTitle = holder.itemView.findViewById<TextView>(R.id.tvQuestionTitle)
        tvQuestionTitle.text = question.title
        val tvIsUnique = holder.itemView.findViewById<TextView>(R.id.tvIsUnique)
        // GONE removes the label and its space entirely when the question is not unique.
        tvIsUnique.visibility = if (question.isUnique) View.VISIBLE else View.GONE
        val editIcon = holder.itemView.findViewById<ImageView>(R.id.icEdit)
        // INVISIBLE rather than GONE keeps the icon's space, so rows keep the same layout whether
        // or not editing is allowed. isEditable affects only this icon, not whether clicks reach
        // the callback.
        editIcon.visibility = if (!isEditable) View.INVISIBLE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return data.size
    }

    interface Callback {
        fun onItemClick(question: IntelQuestion)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            val tvIsUnique = itemView.findViewById<TextView>(R.id.tvIsUnique)

            val uniqueTranslation: Translation = TranslationsDataHelper.getInstance(view.context)
                    .getTranslation("response_unique", "response_unique")

            tvIsUnique.text = uniqueTranslation.value
            itemView.setOnClickListener {
                // layoutPosition is read at click time, so a recycled holder reports the question
                // it currently shows.
                callback?.onItemClick(data[layoutPosition])
            }
        }
    }
}
