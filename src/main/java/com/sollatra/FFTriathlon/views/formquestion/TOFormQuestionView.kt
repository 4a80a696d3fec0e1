/*
 * Shows a single-choice question as a row of tappable, pill-styled option titles inside one
 * TextView. setItems reconciles the question's stored answers with a new item list and rebuilds
 * the text. It then tells the listener when the first answer changed. Each option's ClickableSpan
 * replaces the answers with its item, rebuilds the whole text so every pill is restyled, and
 * notifies the listener. mQuestion.answers is the shared state that getSpan reads on every
 * rebuild.
 */
package com.sollatra.FFTriathlon.views.formquestion

import android.content.Context
import android.graphics.Color
import android.support.annotation.LayoutRes
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.FormQuestion
import com.sollatra.FFTriathlon.objects.FormQuestionItem
import com.sollatra.FFTriathlon.utils.Utils
import com.sollatra.FFTriathlon.views.RoundedBackgroundSpan

class TOFormQuestionView(context: Context, allQuestions: List<FormQuestion>, question: FormQuestion, textColor: Int, isEnabled: Boolean, mListener: TOFormQuestionView.OnQuestionAnswerChangedListener?) : BaseFormQuestionView(context, allQuestions, question, textColor, isEnabled) {

    /**
     * Passed to each RoundedBackgroundSpan, so a new value shows only after the next setText.
     */
    var textSize = Utils.convertDpToPixel(16f, context)

    private var mListener: OnQuestionAnswerChangedListener? = null

    private val contentLayoutResource: Int
        @LayoutRes
        get() = R.layout.item_survey_question_to

    override val contentLayoutId: Int
        get() = contentLayoutResource

    interface OnQuestionAnswerChangedListener {
        fun onQuestionAnswerChanged(question: FormQuestion, answer: FormQuestionItem, previousItem: FormQuestionItem?)
    }

    init {
        // The listener must be stored before init() runs, because init() is called from this
        // block.
        this.mListener = mListener
        init()
    }

    override fun init() {
        super.init()
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // hides the tap flash.
        findViewById<TextView>(R.id.tvQuestionItems).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvQuestionItems).highlightColor = Color.TRANSPARENT
    }

    fun setItems(items: List<FormQuestionItem>) {
        var previousItem: FormQuestionItem? = null
        val validItems = ArrayList<FormQuestionItem>()
        try {
            // previousItem is captured before answers are replaced. If both lists are empty, the
            // index error is swallowed, previousItem stays null and validItems stays empty.
            previousItem = if (mQuestion.answers.size > 0) {
                mQuestion.answers[0]
            } else {
                mQuestion.questions[0]
            }
            // Keeps stored answers whose id matches an item, storing the item instance. Example:
            // answer ids [3] and item ids [1,2,3] give validItems [item 3].
            for (answer in mQuestion.answers) {
                for (item in items) {
                    if (answer.id == item.id) {
                        validItems.add(item)
                        break
                    }
                }
            }
        } catch (e: Exception) { }
        mQuestion.answers.clear()
        mQuestion.answers.addAll(validItems)
        // With no match, the first item becomes the default answer.
        if (mQuestion.answers.size == 0 && items.size > 0) {
            mQuestion.answers.add(items[0])
        }
        setText(items)
        // Example: no answers, questions[0] id 5 and items [5,6] give answers [item 5], and the
        // same id means no callback.
        if (mQuestion.answers.size > 0 && mListener != null) {
            if (previousItem == null || previousItem.id != mQuestion.answers[0].id) {
                mListener!!.onQuestionAnswerChanged(mQuestion, mQuestion.answers[0], previousItem)
            }
        }
    }

    /**
     * The pill style depends on whether answers contains item, and the click span covers the whole
     * title.
     */
    fun getSpan(item: FormQuestionItem, items: List<FormQuestionItem>): SpannableString {
        val spannableString = SpannableString(item.title)
        if (mQuestion.answers.contains(item)) {
            spannableString.setSpan(RoundedBackgroundSpan(-0x8e6131, Color.WHITE, textSize), 0, item.title.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            spannableString.setSpan(RoundedBackgroundSpan(-0x333334, -0xbbbbbc, textSize), 0, item.title.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                // Unlike setItems, this notifies even when the tapped item is already the answer.
                var previousItem: FormQuestionItem? = null
                if (mQuestion.answers.size > 0) {
                    previousItem = mQuestion.answers[0]
                }
                mQuestion.answers.clear()
                mQuestion.answers.add(item)
                setText(items)
                if (mListener != null) {
                    mListener!!.onQuestionAnswerChanged(mQuestion, item, previousItem)
                }
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                if (ds != null) {
                    // Removes the underline ClickableSpan draws by default.
                    ds.isUnderlineText = false
                }
            }
        }, 0, item.title.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    private fun setText(items: List<FormQuestionItem>) {
        val builder = SpannableStringBuilder()
        for (item in items) {
            builder.append(getSpan(item, items))
            // A single space goes between pills, not after the last one.
            if (items.indexOf(item) < items.size - 1) {
                builder.append(" ")
            }
        }
        findViewById<TextView>(R.id.tvQuestionItems).text = builder
    }
}
