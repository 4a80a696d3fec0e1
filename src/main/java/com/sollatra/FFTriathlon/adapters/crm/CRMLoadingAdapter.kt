/*
 * Shows a list of step titles with a status beside each, driven by two values. setLoadingPosition
 * moves the current step, resets its progress to 0 and redraws every row. setLoadingProgress
 * redraws only the current row. Rows before the current one show a translated "Ok" in green, and
 * the current row shows its percentage in orange. Later rows show nothing.
 */
package com.sollatra.FFTriathlon.adapters.crm

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * One row per sync step: the steps before the loading one are done, the loading one shows its
 * progress, the later ones wait.
 */
class CRMLoadingAdapter(private val titles: ArrayList<String>) : RecyclerView.Adapter<CRMLoadingAdapter.ViewHolder>() {

    private var loadingPosition = 0
    private var loadingProgress = 0

    /**
     * All rows are redrawn because moving the step changes the status of rows before it. Setting
     * it to titles.size marks every row done.
     */
    fun setLoadingPosition(position: Int) {
        loadingPosition = position
        loadingProgress = 0
        notifyDataSetChanged()
    }

    /**
     * The value is shown as given, with no clamping to 0–100.
     */
    fun setLoadingProgress(progress: Int) {
        loadingProgress = progress
        notifyItemChanged(loadingPosition)
    }

    override fun getItemCount(): Int {
        return titles.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crm_loading, parent, false))
    }

    /**
     * With loadingPosition 2 and progress 45, rows 0 and 1 show "Ok", row 2 shows "45 %" and rows
     * 3 and on are blank.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = titles[position]
        when {
            position < loadingPosition -> {
                holder.status.text = TranslationsDataHelper.getInstance(holder.itemView.context).getTranslation("ok", "Ok").value
                holder.status.setTextColor(COL_DONE)
            }
            position == loadingPosition -> {
                holder.status.text = "$loadingProgress %"
                holder.status.setTextColor(COL_LOADING)
            }
            else -> holder.status.text = ""
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val status: TextView = itemView.findViewById(R.id.tv_status)
    }

    companion object {
        private val COL_DONE = Color.rgb(0x04, 0xad, 0x08)
        private val COL_LOADING = Color.rgb(0xf9, 0x4e, 0x03)
    }
}
