/*
 * Builds an intent that carries a how-to title and id, then opens the how-to question screen from
 * the application context rather than from an activity.
 */
package com.sollatra.FFTriathlon.helper

import android.content.Intent
import com.sollatra.FFTriathlon.activities.howto.HowToQuestionActivity
import com.sollatra.FFTriathlon.application.IApplication

class Navigator {
    fun navigateToHowToQuestionActivity(howToTitle: String, howToId: Int) {
        val intent = Intent(IApplication.mInstance, HowToQuestionActivity::class.java);
        intent.putExtra("HOW_TO_TITLE", howToTitle)
        intent.putExtra("HOW_TO_ID", howToId)
        // Needed because the start comes from the application context, not an activity; Android
        // refuses such a start without a new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        navigate(intent)
    }
    private fun navigate(intent: Intent) {
        IApplication.mInstance.startActivity(intent)
    }
}
