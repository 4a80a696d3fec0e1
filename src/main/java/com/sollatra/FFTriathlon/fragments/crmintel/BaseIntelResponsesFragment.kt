package com.sollatra.FFTriathlon.fragments.crmintel


import com.sollatra.FFTriathlon.fragments.main.BaseFragment

/**
 * A page of the external intel participant's screens about one question.
 */
abstract class BaseIntelResponsesFragment : BaseFragment() {

    /** The question changed on the server; newVersion is its new version. */
    abstract fun updateQuestionData(newVersion: Long)
}
