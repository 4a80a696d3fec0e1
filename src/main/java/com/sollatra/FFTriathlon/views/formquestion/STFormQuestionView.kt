/*
 * Shows a rating question as a grid of star cells, storing the rating as one answer whose title is
 * the selected star count in text form. init gives an unanswered question a "0" answer, sizes the
 * grid and attaches the adapter. The adapter makes mQuestion.questNb1 cells and marks a cell
 * selected when its position falls below the parsed rating. A tap replaces the answer with the
 * tapped count, redraws every cell and reports the new answer to mListener.
 */
package com.sollatra.FFTriathlon.views.formquestion

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.FormQuestion
import com.sollatra.FFTriathlon.objects.FormQuestionItem
import kotlinx.android.synthetic.main.item_survey_question_st.view.*
import kotlinx.android.synthetic.main.item_survey_question_st_item.view.*

class STFormQuestionView(context: Context,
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

    interface OnQuestionAnswerChangedListener {
        fun onQuestionAnswerChanged(question: FormQuestion, answer: FormQuestionItem)
    }

    init {
        init()
    }

    override val contentLayoutId: Int
        get() = R.layout.item_survey_question_st

    override fun init() {
        super.init()

        // Unanswered question starts with a rating of "0"
        if (mQuestion.answers.isEmpty()) {
            val answer = FormQuestionItem().apply {
                title = "0"
            }
            mQuestion.answers.add(answer)
            // The listener also hears about this seeded "0" answer, so a caller sees an answer
            // even if the user never taps.
            mListener?.onQuestionAnswerChanged(mQuestion, answer)
        }

        val q = mQuestion.questNb1

        // Values above 6 get a 10-wide grid, so 5 stars fit on one row of 6 and 7 stars fit on one
        // row of 10.
        val numColumns =
                if (q > 6) 10
                else 6
        listStar.layoutManager = GridLayoutManager(context, numColumns)
        val adapter = STListAdapter()
        listStar.adapter = adapter
    }

    inner class STListAdapter :
            RecyclerView.Adapter<STListAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_survey_question_st_item,
                    parent,
                    false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // The cell count comes straight from questNb1, so the rating can range from 1 up to
            // that number.
            return mQuestion.questNb1.toInt()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val numStars =
                    if (mQuestion.answers.size > 0) {
                        try {
                            // A title that is not a number counts as a rating of 0, so no star is
                            // lit.
                            Integer.parseInt(mQuestion.answers[0].title)
                        } catch (e: NumberFormatException) {
                            0
                        }
                    }
                    else {
                        0
                    }

            // A rating of 3 lights positions 0, 1 and 2, so the stars fill from the left up to the
            // tapped one.
            holder.itemView.imvStar.isSelected = position <= numStars - 1
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            init {
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Taps only change the answer while the view is enabled.
                        if (isEnabled) {
                            mQuestion.answers.clear()
                            val answer = FormQuestionItem()
                            // Tapping the third cell (position 2) stores "3". Tapping the same
                            // cell again keeps the rating rather than clearing it.
                            answer.title = (layoutPosition + 1).toString()
                            mQuestion.answers.add(answer)
                            // Every cell is rebound because the cells below and above the tapped
                            // one may change state too.
                            notifyDataSetChanged()

                            mListener?.onQuestionAnswerChanged(mQuestion, answer)
                        }
                    }
                })
            }

        }
    }
}
