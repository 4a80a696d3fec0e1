/*
 * Builds one HowToBloc card. init applies the config nav colours to the card, title, content text,
 * arrow and link button, and sets the button's translated label, all once per holder. bind then
 * fills in the title and content and turns the arrow to match whether the content layout is shown.
 */
package com.sollatra.FFTriathlon.adapters.main.howto.bloc

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.howto.HowToBloc
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

class HowToBlocHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mTAConfigs = ConfigsDataHelper.getInstance(itemView.context)

    init {
        // The card background and arrow tint use the nav colour at alpha 0x99, and the text uses
        // the nav text colour. Each config value must be six hex digits or parseColor throws.
        val appColorBg = Color.parseColor("#99" + mTAConfigs.getConfig("color_nav"))
        val appColorText = Color.parseColor("#" + mTAConfigs.getConfig("color_nav_text"))
        val appColorIcon = Color.parseColor("#" + mTAConfigs.getConfig("color_nav"))
        val appColorRipple = Color.parseColor("#99" + mTAConfigs.getConfig("color_nav"))

        val btnAppColorBg = Color.parseColor("#" + mTAConfigs.getConfig("color_nav"))
        val btnAppColorBorder = Color.parseColor("#99" + mTAConfigs.getConfig("color_nav"))


        val root = itemView.findViewById<ConstraintLayout>(R.id.mContainer)
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadii = floatArrayOf(16f, 16f, 16f, 16f, 16f, 16f, 16f, 16f)
        gradientDrawable.setColor(appColorBg)

        root.background = gradientDrawable

        itemView.findViewById<TextView>(R.id.mTvTitle).setTextColor(appColorText)
        itemView.findViewById<ImageView>(R.id.mImgArrow).setColorFilter(appColorRipple)

        itemView.findViewById<TextView>(R.id.mTvHowToBlocContent).setTextColor(appColorText)

        val btnGradientDrawable = GradientDrawable()
        // The button corners are 8 px, half the card's 16 px, with a 3 px translucent border
        // around an opaque nav-colour fill.
        btnGradientDrawable.cornerRadii = floatArrayOf(8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f)
        btnGradientDrawable.setColor(btnAppColorBg)
        btnGradientDrawable.setStroke(3, btnAppColorBorder)

        val btnBlocLink = itemView.findViewById<Button>(R.id.mBtnBlocLink)
        val btnBlocLinkTxt = TranslationsDataHelper.getInstance(itemView.context).getTranslation("hwt_link", "hwt_link")

        btnBlocLink.text = btnBlocLinkTxt.value
        btnBlocLink.background = btnGradientDrawable

    }

    fun bind(howToBloc: HowToBloc) {
        // bind never changes the visibility of mLlContent, so the arrow follows whatever
        // visibility the reused view already has.
        itemView.findViewById<ImageView>(R.id.mImgArrow).toggleRotate(itemView.findViewById<LinearLayout>(R.id.mLlContent))
        itemView.findViewById<TextView>(R.id.mTvTitle).text = howToBloc.howToBlocTitle
        itemView.findViewById<TextView>(R.id.mTvHowToBlocContent).text = howToBloc.howToBlocContent
    }


    // Flips the arrow depending on whether the content layout is visible
    private fun ImageView.toggleRotate(layout: View) {
        // Visible content turns the arrow to 0° and hidden content to 180° about the vertical
        // axis, over 200 ms. If the arrow is already at that angle, nothing moves.
        this.animate().setDuration(200).rotationY(if (layout.visibility == View.VISIBLE) 0f else 180f).start()

    }
}
