/*
 * Styles each HowTo row once, when its holder is created, from colours in the app config, and then
 * only swaps the title in bind. Taps go up to the adapter as a position.
 */
package com.sollatra.FFTriathlon.adapters.main.howto

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.howto.HowTo
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper

class HowToListHolder(itemView: View, onItemClick: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
    private var mTAConfigs = ConfigsDataHelper.getInstance(itemView.context)

    init {
        // Config values follow "#", so they must be six hex digits: for example, 1A2B3C gives
        // opaque #1A2B3C, and the "#99" forms give #991A2B3C at alpha 0x99. Any other length makes
        // parseColor throw.
        val appColorBg = Color.parseColor("#" + mTAConfigs.getConfig("color_nav"))
        val appColorText = Color.parseColor("#" + mTAConfigs.getConfig("color_nav_text"))
        val appColorRipple = Color.parseColor("#99" + mTAConfigs.getConfig("color_nav"))
        val appColorIcon = Color.parseColor("#99" + mTAConfigs.getConfig("color_nav"))


        val root = itemView.findViewById<ConstraintLayout>(R.id.mContainer)
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadii = floatArrayOf(16f, 16f, 16f, 16f, 16f, 16f, 16f, 16f)
        gradientDrawable.setColor(appColorBg)
        gradientDrawable.setStroke(9, appColorRipple)

        root.background = gradientDrawable

        itemView.findViewById<TextView>(R.id.mTvTitle).setTextColor(appColorText)
        itemView.findViewById<ImageView>(R.id.mImgArrow).setColorFilter(appColorIcon)

        itemView.setOnClickListener {
            // adapterPosition is NO_POSITION while the item is being removed or is not yet laid
            // out, and skipping that case keeps the adapter from indexing its list with -1.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(position)
            }
        }
    }

    fun bind(howTo: HowTo) {
        itemView.findViewById<TextView>(R.id.mTvTitle).text = howTo.howToTitle
    }
}
