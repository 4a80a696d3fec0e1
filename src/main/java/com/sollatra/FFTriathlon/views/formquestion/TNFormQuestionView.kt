/*
 * Shows a question's choices as tappable rounded tags inside a single TextView and lets several be
 * picked at once, with mQuestion.answers holding the picked items. setItems swaps in a new choice
 * list, keeps only answers whose id matches a new item and reports the dropped answers as
 * unchecked. setText rebuilds the whole text from one span per item built by getSpan, and each
 * span's click toggles its item. After each toggle the text is rebuilt so the colours match the
 * new state.
 */
package com.sollatra.FFTriathlon.views.formquestion

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.FormQuestion
import com.sollatra.FFTriathlon.objects.FormQuestionItem
import com.sollatra.FFTriathlon.utils.Utils
import com.sollatra.FFTriathlon.views.RoundedBackgroundSpan
import kotlinx.android.synthetic.main.item_survey_question_to.view.*

class TNFormQuestionView(context: Context,
                         allQuestions: List<FormQuestion>,
                         question: FormQuestion,
                         textColor: Int,
                         isEnabled: Boolean,
                         internal var mListener: OnQuestionAnswerChangedListener?) :
        BaseFormQuestionView(context,
                allQuestions,
                question,
                textColor,
                isEnabled) {

    // Converted from 16dp to pixels and passed to every tag's RoundedBackgroundSpan.
    var textSize: Float = Utils.convertDpToPixel(16f, context)

    interface OnQuestionAnswerChangedListener {
        fun onQuestionAnswerChanged(question: FormQuestion, answer: FormQuestionItem, isChecked: Boolean)
    }

    init {
        init()
    }

    override val contentLayoutId: Int
        get() = R.layout.item_survey_question_to

    override fun init() {
        super.init()
        // ClickableSpan taps are only delivered when the TextView uses LinkMovementMethod. The
        // transparent highlight hides the tint that otherwise marks a pressed span.
        tvQuestionItems.movementMethod = LinkMovementMethod.getInstance()
        tvQuestionItems.highlightColor = Color.TRANSPARENT
    }

    fun setItems(items: MutableList<FormQuestionItem>) {
        val removedAnswers = mutableListOf<FormQuestionItem>()
        val newAnswers = mutableListOf<FormQuestionItem>()
        mQuestion.answers.forEach { answer ->
            var isFind = false
            for (item in items) {
                // Answers with a null id are always dropped. For example, answers with ids 1 and 2
                // against items with ids 2 and 3 keep item 2 and report answer 1 as unchecked.
                if (answer.id != null && answer.id == item.id) {
                    // The answer list stores the new list's object, so it holds the same objects
                    // that setText renders and getSpan checks for selection.
                    newAnswers.add(item)
                    isFind = true
                    break
                }
            }
            if (!isFind) {
                removedAnswers.add(answer)
            }
        }
        mQuestion.answers.clear()
        mQuestion.answers.addAll(newAnswers)
        setText(items)
        // Only removals are reported. Answers kept across the swap produce no callback.
        if (mListener != null) {
            removedAnswers.forEach {
                mListener!!.onQuestionAnswerChanged(mQuestion, it, false)
            }
        }
    }

    fun getSpan(item: FormQuestionItem, items: MutableList<FormQuestionItem>): SpannableString {
        val str = SpannableString(item.title)
        // Picked items are drawn blue with white text and the others grey with dark text.
        if (mQuestion.answers.contains(item)) {
            str.setSpan(RoundedBackgroundSpan(0xff719ecf.toInt(), Color.WHITE, textSize),
                    0,
                    item.title.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        else {
            str.setSpan(RoundedBackgroundSpan(0xffcccccc.toInt(), Color.DKGRAY, textSize),
                    0,
                    item.title.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        str.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                // The click flips membership in answers and passes the new state (!isChecked) to
                // the listener.
                val isChecked = mQuestion.answers.contains(item)
                if (isChecked) {
                    mQuestion.answers.remove(item)
                }
                else {
                    mQuestion.answers.add(item)
                }
                // The spans are rebuilt from scratch because each one captured its colour when it
                // was created.
                setText(items)

                if (mListener != null) {
                    mListener!!.onQuestionAnswerChanged(mQuestion, item, !isChecked)
                }
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                // Removes the underline that ClickableSpan draws by default, so the tag looks like
                // a button rather than a link.
                ds?.setUnderlineText(false)
            }

        }, 0, item.title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return str
    }

    private fun setText(items: MutableList<FormQuestionItem>) {
        val builder = SpannableStringBuilder()
        items.forEach { item ->
            builder.append(getSpan(item, items))
            // A single space goes between tags but not after the last one, so three items read "A
            // B C".
            if (items.indexOf(item) < items.size - 1) {
                builder.append(" ")
            }
        }
        tvQuestionItems.text = builder
    }
}
