package com.sollatra.FFTriathlon.viewmodels.howto

import android.arch.lifecycle.ViewModel
import com.sollatra.FFTriathlon.controls.db.main.HowToTableAdapter
import com.sollatra.FFTriathlon.objects.howto.HowToQuestion

/**
 * The state of the how-to question screen: the guide shown and its current question.
 */
class HowToQuestionViewModel : ViewModel() {
    lateinit var mHowToTableAdapter: HowToTableAdapter
    var howToTitle: String? = null
    var howToId: Int = 0
    lateinit var mHowToQuestion: HowToQuestion
}
