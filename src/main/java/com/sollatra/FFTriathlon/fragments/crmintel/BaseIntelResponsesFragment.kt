package com.sollatra.FFTriathlon.fragments.crmintel

import android.view.View

import com.sollatra.FFTriathlon.fragments.main.BaseFragment

/**
 * A page of the external intel participant's screens about one question.
 */
abstract class BaseIntelResponsesFragment : BaseFragment() {

    /** The question changed on the server; newVersion is its new version. */
    abstract fun updateQuestionData(newVersion: Long)

    /** The page's view, once created (support-fragment 28 has no requireView). */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
}
