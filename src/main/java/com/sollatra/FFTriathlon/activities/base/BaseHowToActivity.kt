/*
 * Base for the how-to screens. A subclass supplies its layout through getLayoutId, and onCreate
 * inflates that layout and fetches the shared configuration helper. It then colours the toolbar
 * and its title view from configuration and installs the toolbar as the action bar, with a back
 * arrow that closes the screen. Subclasses should read mTAConfigs only after calling
 * super.onCreate.
 */
package com.sollatra.FFTriathlon.activities.base

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper

abstract class BaseHowToActivity : AppCompatActivity() {
    /**
     * Assigned only in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mTAConfigs: ConfigsDataHelper
    /**
     * The returned layout must contain views with ids toolbar and mTvTitleBar, because onCreate
     * looks both up.
     */
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())

        mTAConfigs = ConfigsDataHelper.getInstance(this)

        // customizing the toolbar
        val navColor = Color.parseColor("#" +  mTAConfigs.getConfig("color_nav"))
        // Configuration colours are stored without the hash, so a value such as "1A2B3C" becomes
        // "#1A2B3C". A malformed value makes parseColor throw.
        val navTextColor = Color.parseColor("#" + mTAConfigs.getConfig("color_nav_text"))

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setBackgroundColor(navColor)
        val mTvTitleBar: TextView = findViewById(R.id.mTvTitleBar)
        mTvTitleBar.setTextColor(navTextColor)
        setSupportActionBar(toolbar)

        // Get a support ActionBar corresponding to this toolbar and enable the Up button
        val ab = supportActionBar!!
        // The built-in title is hidden because the title is shown in the mTvTitleBar view instead.
        ab.setDisplayShowTitleEnabled(false)
        ab.setDisplayHomeAsUpEnabled(true)
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow)

        // the Up arrow closes the screen
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            finish()
        })

    }
}
