/*
 * Styles each row once, when its holder is created, using colours read from ConfigsDataHelper.
 * After that, bind only swaps the title text, so a recycled row keeps its rounded, bordered
 * background and text colour and just receives new text.
 */
package com.sollatra.FFTriathlon.adapters.main.howto.response

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.howto.HowToResponse
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper

class HowToResponseHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    private val mTAConfigs = ConfigsDataHelper.getInstance(itemView.context)

    init {
        with(mTAConfigs){
            // Config values are read as hex digits without a leading '#'. A value Color.parseColor
            // cannot read throws while the holder is being built.
            val colorNavBackground = Color.parseColor("#${getConfig("color_nav")}")
            val colorNavText = Color.parseColor("#${getConfig("color_nav_text")}")
            // Same nav colour with a 0x99 alpha prefix for the border
            val colorNavAlpha = Color.parseColor("#99${getConfig("color_nav")}")

            val mLayout = itemView.findViewById<ConstraintLayout>(R.id.mContainer)

            mLayout.background = GradientDrawable().also {
                // Four corners, each given as an x,y radius pair in pixels.
                it.cornerRadii = floatArrayOf(
                    16f, 16f,
                    16f, 16f,
                    16f, 16f,
                    16f, 16f)
                it.setColor(colorNavBackground)
                it.setStroke(3, colorNavAlpha)
            }

            itemView.findViewById<TextView>(R.id.mTvTitle).setTextColor(colorNavText)
        }
    }

    fun bind(howToResponse: HowToResponse){
        itemView.findViewById<TextView>(R.id.mTvTitle)
            .apply {
                text = howToResponse.howToResponseText
            }
    }
}
