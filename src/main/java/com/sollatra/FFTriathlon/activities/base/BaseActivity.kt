package com.sollatra.FFTriathlon.activities.base

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.nostra13.universalimageloader.core.ImageLoader
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.controls.SessionManager
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * Base of the app's screens. onCreate sets the layout of initLayout(), which holds the nav bar
 * (layout_nav_bar) and, for screens that show pages, the container frame_page; it then calls
 * initComponents() and addListener(), in that order.
 */
abstract class BaseActivity : AppCompatActivity() {
    protected lateinit var mTAConfigs: ConfigsDataHelper
    protected lateinit var mTATranslations: TranslationsDataHelper
    protected lateinit var mSessionManager: SessionManager
    @JvmField protected var navBar: View? = null
    @JvmField protected var mColorNav: Int = 0
    @JvmField protected var mColorActive: Int = 0

    protected abstract fun initLayout(): Int
    protected abstract fun initComponents()
    protected abstract fun addListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initLayout())
        mTAConfigs = ConfigsDataHelper.getInstance(this)
        mTATranslations = TranslationsDataHelper.getInstance(this)
        mSessionManager = SessionManager(this)
        mColorNav = getColorNav()
        mColorActive = mColorNav
        navBar = findViewById(R.id.nav_bar)
        navBar?.setOnTouchListener(NavPullListener())
        setNavBackgroundColor(mColorNav)
        findViewById<TextView>(R.id.nav_title)?.setTextColor(getColorNavText())
        initComponents()
        addListener()
    }

    /** A config colour is stored as 6 hex digits without '#'; a missing one gives the default. */
    private fun getConfigColor(key: String, defaultColor: Int): Int {
        return try {
            Color.parseColor("#" + mTAConfigs.getConfig(key))
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }

    fun getColorNav(): Int = getConfigColor("color_nav", Color.rgb(0x1F, 0x3A, 0x5F))

    fun getColorNavText(): Int = getConfigColor("color_nav_text", Color.WHITE)

    fun getTextColor(): Int = getConfigColor("color_text", Color.BLACK)

    fun setNavBackgroundColor(color: Int) {
        navBar?.setBackgroundColor(color)
    }

    fun setNavTitle(title: String?) {
        findViewById<TextView>(R.id.nav_title)?.text = title
    }

    fun getNavTitle(): String = findViewById<TextView>(R.id.nav_title)?.text?.toString() ?: ""

    fun showNavBtnLeft(logoUrl: String?, iconRes: Int, listener: View.OnClickListener?) {
        showNavButton(R.id.nav_btn_left, logoUrl, iconRes, listener)
    }

    fun hideNavBtnLeft() {
        findViewById<View>(R.id.nav_btn_left)?.visibility = View.GONE
    }

    fun showNavBtnRight(logoUrl: String?, iconRes: Int, listener: View.OnClickListener?) {
        showNavButton(R.id.nav_btn_right, logoUrl, iconRes, listener)
    }

    fun hideNavBtnRight() {
        findViewById<View>(R.id.nav_btn_right)?.visibility = View.GONE
    }

    /** The button shows the logo at logoUrl when there is one, else the icon. */
    private fun showNavButton(id: Int, logoUrl: String?, iconRes: Int, listener: View.OnClickListener?) {
        val button = findViewById<ImageView>(id) ?: return
        if (TextUtils.isEmpty(logoUrl)) {
            button.setImageResource(iconRes)
        } else {
            ImageLoader.getInstance().displayImage(logoUrl, button)
        }
        button.setOnClickListener(listener)
        button.visibility = View.VISIBLE
    }

    /**
     * Called when the nav bar's out animation has ended (the nav bar pulled down). The nav bar stays
     * moved out until clearNavAnimation.
     */
    protected open fun onAnimationOutDone() {
        clearNavAnimation()
    }

    /** Slides the nav bar down by its height, then calls onAnimationOutDone. */
    private fun startNavAnimationOut() {
        val bar = navBar ?: return
        val out = TranslateAnimation(0f, 0f, 0f, bar.height.toFloat())
        out.duration = 300
        out.fillAfter = true
        out.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                onAnimationOutDone()
            }
        })
        bar.startAnimation(out)
    }

    /** A pull of the nav bar down by more than its height plays its out animation. */
    private inner class NavPullListener : View.OnTouchListener {
        private var downY = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                downY = event.rawY
            } else if (event.action == MotionEvent.ACTION_UP && event.rawY - downY > v.height) {
                startNavAnimationOut()
            }
            return true
        }
    }

    fun clearNavAnimation() {
        navBar?.clearAnimation()
    }

    /** Shows fragment as the screen's only page, in frame_page. */
    fun setNewPage(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.frame_page, fragment).commitAllowingStateLoss()
    }

    /** Sets fragment as the root of containerId, dropping the screens stacked there. */
    open fun replaceFragment(fragment: Fragment, containerId: Int) {
        supportFragmentManager.popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    /** Stacks fragment over containerId; back returns to what was there. */
    open fun addFragment(fragment: Fragment, frameID: Int, anim_in: Int, anim_out: Int, anim_pop_in: Int, anim_pop_out: Int) {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(anim_in, anim_out, anim_pop_in, anim_pop_out)
                .replace(frameID, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss()
    }

    fun hideKeyboard() {
        val view = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showAlert(message: String?) {
        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(mTATranslations.getTranslation("ok", "OK").value, null)
                .show()
    }

    fun showNetworkError() {
        showAlert(mTATranslations.getTranslation("error_network", "Connection error").value)
    }
}
