/*
 * Binds AdsMessage items to rows showing the text, the author line from getAuthorLine and an
 * optional view button. The data list is kept as given. Each ViewHolder sets its click listeners
 * once and reads the clicked item at its current layoutPosition. A null callback makes both clicks
 * do nothing.
 */
package com.sollatra.FFTriathlon.adapters.crm

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.crm.AdsMessage
import com.sollatra.FFTriathlon.utils.Configs
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import java.util.Date

/**
 * A group's messages: text, author and date. A row tap reports onMessageClick; its view button, shown when
 * isShowView, reports onView.
 */
class CRMDigitalGroupMessageAdapter(private val context: Context, private val data: List<AdsMessage>,
                                    private val isShowView: Boolean, private val callback: Callback?)
    : RecyclerView.Adapter<CRMDigitalGroupMessageAdapter.ViewHolder>() {

    companion object {
        /** Who wrote the message and when, e.g. "Alice - 24/03/2019". */
        @JvmStatic
        fun getAuthorLine(message: AdsMessage): String =
                listOfNotNull(message.creator, if (message.date > 0) Configs.DATE_FORMATTER.format(Date(message.date)) else null).joinToString(" - ")
    }

    interface Callback {
        fun onMessageClick(data: AdsMessage)
        fun onView(data: AdsMessage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_crm_digital_message, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvMessage.text = data[position].message
        holder.tvAuthor.text = getAuthorLine(data[position])
        // The visibility is set on every bind because holders are reused between rows.
        holder.btnView.visibility = if (isShowView) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMessage: TextView = view.findViewById(R.id.tv_message)
        val tvAuthor: TextView = view.findViewById(R.id.tv_author)
        val btnView: TextView = view.findViewById(R.id.btn_view)

        init {
            // The view button's label is translated once per holder, with "View" as the fallback.
            btnView.text = TranslationsDataHelper.getInstance(context).getTranslation("view", "View").value
            // The position is read at click time, so a recycled holder reports the message it now
            // shows.
            itemView.setOnClickListener { callback?.onMessageClick(data[layoutPosition]) }
            btnView.setOnClickListener { callback?.onView(data[layoutPosition]) }
        }
    }
}
