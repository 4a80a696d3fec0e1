package com.sollatra.FFTriathlon.views.formquestion

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.sollatra.FFTriathlon.objects.FormQuestion

/**
 * The view of one form question: it holds the inflated layout of contentLayoutId, read and
 * written through mQuestion's answers. Subclasses call init() from their own init block, once
 * their fields are set.
 */
abstract class BaseFormQuestionView(context: Context,
                                    allQuestions: List<FormQuestion>,
                                    question: FormQuestion,
                                    textColor: Int,
                                    isEnabled: Boolean) : LinearLayout(context) {

    protected var mQuestion: FormQuestion = question
    protected var mTextColor: Int = textColor

    abstract val contentLayoutId: Int

    init {
        orientation = VERTICAL
        this.isEnabled = isEnabled
    }

    open fun init() {
        removeAllViews()
        LayoutInflater.from(context).inflate(contentLayoutId, this, true)
    }
}
