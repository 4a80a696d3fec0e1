/*
 * Shows each IntelQuestion as an editable row with a title field, a "unique" checkbox and a remove
 * button. Binding copies title and isUnique from data into the views. The listeners set up once
 * per ViewHolder write the user's edits straight back into the same IntelQuestion objects, so the
 * caller's list changes in place. The remove button only passes the question to
 * Callback.onDeleteItem, and the caller must change data and notify the adapter itself.
 */
package com.sollatra.FFTriathlon.adapters.crm.digital

import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.Translation
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * data is the list that both binding and the listeners index by position, so it must match what
 * the adapter was last notified of.
 */
class ITLStatus0QuestionAdapter(var data: ArrayList<IntelQuestion>, private var callback: Callback?) : RecyclerView.Adapter<ITLStatus0QuestionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ITLStatus0QuestionAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_digital_itl_status0, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val question = data[position]
        val edtQuestionTitle = holder.itemView.findViewById<EditText>(R.id.edtQuestionTitle)
        // setText here, and the isChecked assignment below, also fire the listeners attached in
        // ViewHolder, which copy the shown values back into the item at layoutPosition.
        edtQuestionTitle.setText(question.title)
        val cbUnique = holder.itemView.findViewById<CheckBox>(R.id.cbUnique)
        cbUnique.isChecked = question.isUnique
    }

    override fun getItemCount(): Int {
        return data.size
    }

    interface Callback {
        fun onDeleteItem(question: IntelQuestion)
        fun onItemChanged(data: ArrayList<IntelQuestion>, question: IntelQuestion?)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Listeners are attached once here rather than in onBindViewHolder. Each one looks up its
         * item through layoutPosition when the event fires, so it acts on whichever question the
         * recycled holder shows at that moment.
         */
        init {
            val cbUnique = itemView.findViewById<CheckBox>(R.id.cbUnique)
            val uniqueTranslation: Translation = TranslationsDataHelper.getInstance(view.context)
                    .getTranslation("response_unique", "response_unique")
            // The label is fetched once when the holder is created, not on each bind.
            cbUnique.text = uniqueTranslation.value

            itemView.findViewById<ImageView>(R.id.btnRemove).setOnClickListener {
                val question = data[layoutPosition]
                callback?.onDeleteItem(question)

            }

            itemView.findViewById<EditText>(R.id.edtQuestionTitle).addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val question = data[layoutPosition]
                    val edtTitle = itemView.findViewById<EditText>(R.id.edtQuestionTitle)
                    // The title is copied on every keystroke, so data always holds the current
                    // text with no separate save step.
                    question.title = edtTitle.text.toString()
                }

                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

            })

            itemView.findViewById<CheckBox>(R.id.cbUnique).setOnCheckedChangeListener { _, isChecked ->
                val question = data[layoutPosition]
                question.isUnique = isChecked
            }


        }
    }
}
