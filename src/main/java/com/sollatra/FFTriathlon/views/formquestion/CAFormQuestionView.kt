/*
 * Shows one month as a calendar for a form question and lets the user pick days as answers. init
 * reads the month and year from the question and titles the view. It then attaches a seven-column
 * grid whose CalendarAdapter builds a Monday-to-Sunday run of dates once, when the adapter is
 * created. setItems maps the question's items by itemValue, trims the question's answers to those
 * still present and reports dropped ones to the listener. A day cell is selectable only when its
 * day-of-month number, as a string, is a key of that map; tapping it toggles the matching item in
 * mQuestion.answers and notifies the listener.
 */
package com.sollatra.FFTriathlon.views.formquestion

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.controls.SessionManager
import com.sollatra.FFTriathlon.objects.FormQuestion
import com.sollatra.FFTriathlon.objects.FormQuestionItem
import com.sollatra.FFTriathlon.objects.MyDate

import kotlinx.android.synthetic.main.item_survey_question_ca.view.*
import kotlinx.android.synthetic.main.item_survey_question_ca_item.view.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TreeMap

class CAFormQuestionView(
        context: Context,
        allQuestions: List<FormQuestion>,
        question: FormQuestion,
        textColor: Int,
        isEnabled: Boolean,
        private var mListener: CAFormQuestionView.OnQuestionAnswerChangedListener?)
    : BaseFormQuestionView(context, allQuestions, question, textColor, isEnabled) {

    private var mItems: MutableList<FormQuestionItem>? = null
    /**
     * Items keyed by itemValue, which is matched against a day-of-month string such as "15"; an
     * item with a repeated itemValue replaces the earlier one.
     */
    private var mItemValues = TreeMap<String, FormQuestionItem>()
    /**
     * First day of the shown month; CalendarAdapter reads it only in its constructor, so it must
     * be set before the adapter is created in init.
     */
    private val mDate = Calendar.getInstance()
    private lateinit var mAdapter: CalendarAdapter
    private lateinit var mLocale : Locale

    init {
        init()
    }

    override val contentLayoutId get() = contentLayoutRes()
    internal fun contentLayoutRes(): Int = R.layout.item_survey_question_ca

    override fun init() {
        super.init()
        mLocale = Locale(SessionManager(context).language)
        try {
            // questNb1 is read as the month number and questNb2 as the year, so questNb1 = 3 gives
            // March; on a ParseException mDate keeps the current time and the current month is
            // shown.
            mDate.time = SimpleDateFormat("M yyyy", Locale.getDefault()).parse("${mQuestion.questNb1} ${mQuestion.questNb2}")
        } catch (ignored: ParseException) {
        }
        // The adapter walks forward from this day, so it has to be the 1st.
        mDate.set(Calendar.DATE, 1)

        val toFormat = SimpleDateFormat("MMMM yyyy", mLocale)
        val month = toFormat.format(mDate.time)
        // Only the first character is upper-cased, since some locales format month names in
        // lowercase.
        tvMonth.text = month.substring(0, 1).toUpperCase() + month.substring(1)
        // Seven columns make each grid row one week.
        val layoutManager = GridLayoutManager(context, 7)
        layoutManager.isAutoMeasureEnabled = true
        listDate.layoutManager = layoutManager
        mAdapter = CalendarAdapter()
        listDate.adapter = mAdapter
        // The view is disabled only when the type is EVE or PRO and the format is FNM or FMJ; a
        // null or other value in either leaves it enabled.
        if (mQuestion.questionType == null) return
        if (mQuestion.questionType != "EVE" && mQuestion.questionType != "PRO") return
        if (mQuestion.questionFormat == null) return
        if (mQuestion.questionFormat != "FNM" && mQuestion.questionFormat != "FMJ") return
        isEnabled = false
    }

    /**
     * Rebuilds the day-to-item map and re-matches the stored answers against the new items.
     */
    fun setItems(items: MutableList<FormQuestionItem>, isReset: Boolean) {
        val toRemove = mutableListOf<FormQuestionItem>()
        val loaded = mutableListOf<FormQuestionItem>()
        mItemValues.clear()
        for (item in items) mItemValues[item.itemValue] = item
        if (isReset) {
            // On reset, type CA takes the question's questions list as answers; other types leave
            // loaded empty, so answers are cleared when items is not empty.
            if ("CA" == mQuestion.type) {
                loaded.addAll(mQuestion.questions)
            }
        } else {
            // An answer is kept by taking the new item with the same non-null id; an answer that
            // does not equal any loaded item is queued for a false notification.
            for (answer in mQuestion.answers) {
                for (item in items) {
                    if (answer.id != null && answer.id == item.id) {
                        loaded.add(item)
                        break
                    }
                }
                if (!loaded.contains(answer)) {
                    toRemove.add(answer)
                }
            }
        }
        mItems = items
        mAdapter.notifyDataSetChanged()
        // An empty items list leaves the existing answers untouched.
        if (items.size > 0) {
            mQuestion.answers.clear()
            mQuestion.answers.addAll(loaded)
        }
        if (mListener != null) {
            // Listeners hear of dropped answers only after mQuestion.answers has been replaced.
            for (item in toRemove) mListener!!.onQuestionAnswerChanged(mQuestion, item, false)
        }
    }

    inner class CalendarAdapter internal constructor() : RecyclerView.Adapter<CalendarAdapter.ViewHolder>() {

        var mDates = ArrayList<MyDate>()
        private var mDatesOfMonth = ArrayList<MyDate>()

        init {

            val calendar = Calendar.getInstance()
            calendar.time = mDate.time

            // Number of days shown before the 1st so that weeks start on Monday
            val nbDaysScroll: Int = if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) 6 else calendar.get(Calendar.DAY_OF_WEEK) - 2
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a 1st falling on Wednesday (4)
            // gives 4 - 2 = 2 padding days, Monday and Tuesday. Each padding day is inserted at
            // index 0, so mDates stays in ascending order.
            for (i in 0 until nbDaysScroll) {
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                val date = MyDate()
                date.date = calendar.get(Calendar.DATE)
                date.month = calendar.get(Calendar.MONTH)
                date.year = calendar.get(Calendar.YEAR)
                mDates.add(0, date)
            }

            // Steps forward again from the earliest padding day to the 1st.
            calendar.add(Calendar.DAY_OF_MONTH, nbDaysScroll)
            // The same MyDate instances go into both lists; the loop ends with calendar on the 1st
            // of the next month.
            while (calendar.get(Calendar.MONTH) == mDate.get(Calendar.MONTH)) {
                val date = MyDate()
                date.date = calendar.get(Calendar.DATE)
                date.month = calendar.get(Calendar.MONTH)
                date.year = calendar.get(Calendar.YEAR)
                mDatesOfMonth.add(date)
                mDates.add(date)
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }

            // Fill the last week up to Sunday
            val curD = calendar.get(Calendar.DAY_OF_WEEK)
            if (curD > 2) {
                var s = 7 - curD
                if (s >= 0) {
                    do {
                        val date = MyDate()
                        date.date = calendar.get(Calendar.DATE)
                        date.month = calendar.get(Calendar.MONTH)
                        date.year = calendar.get(Calendar.YEAR)
                        mDates.add(date)
                        calendar.add(Calendar.DATE, 1)
                        s--
                    } while (s >= 0)
                }
                // This Sunday is added without advancing the calendar.
                if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                    val date = MyDate()
                    date.date = calendar.get(Calendar.DATE)
                    date.month = calendar.get(Calendar.MONTH)
                    date.year = calendar.get(Calendar.YEAR)
                    mDates.add(date)
                }
            } else if (curD == 1) {
                val date = MyDate()
                date.date = calendar.get(Calendar.DATE)
                date.month = calendar.get(Calendar.MONTH)
                date.year = calendar.get(Calendar.YEAR)
                mDates.add(date)
            }
        }

        override fun getItemCount(): Int {
            return mDates.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_survey_question_ca_item, viewGroup, false))
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val date = mDates[position]
            viewHolder.itemView.tvDate.text = date.date.toString()
            // Padding days keep their grid slot for alignment but are hidden and disabled.
            if (mDatesOfMonth.contains(date)) {
                viewHolder.itemView.tvDate.visibility = View.VISIBLE
                if (mItemValues.containsKey(date.date.toString())) {
                    viewHolder.itemView.isEnabled = true
                    // The cell shows as selected when this day's item is among the question's
                    // answers.
                    viewHolder.itemView.isSelected = mQuestion.answers.contains(mItemValues[date.date.toString()])
                } else {
                    viewHolder.itemView.isEnabled = false
                }
            } else {
                viewHolder.itemView.isEnabled = false
                viewHolder.itemView.tvDate.visibility = View.INVISIBLE
            }
        }

        inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            init {
                itemView.setOnClickListener {
                    // isEnabled here is the question view's flag, which init may have set to
                    // false, not the cell's own state.
                    if (isEnabled) {
                        val date = mDates[layoutPosition]
                        val item = mItemValues[date.date.toString()]
                        // Tapping flips membership in answers, and the listener receives the new
                        // state.
                        var isChecked = mQuestion.answers.contains(mItemValues[date.date.toString()])
                        if (isChecked) {
                            mQuestion.answers.remove(mItemValues[date.date.toString()])
                        } else {
                            mQuestion.answers.add(item)
                        }
                        mListener?.onQuestionAnswerChanged(mQuestion, item!!, !isChecked)
                        // Every cell is rebound so that the selection state shown matches answers.
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    interface OnQuestionAnswerChangedListener {
        fun onQuestionAnswerChanged(question: FormQuestion, answer: FormQuestionItem, isChecked: Boolean)
    }
}
