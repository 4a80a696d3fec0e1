/*
 * Lays out one calendar month as a Monday-first grid of whole weeks for a RecyclerView, with each
 * cell a seventh of the width. The constructor builds the list of days once: padding days from the
 * previous month, every day of the given month, then padding days up to the closing Sunday when
 * needed. Binding styles cells from that list by greying padding days, shading today, striping
 * alternate weeks and marking days that have events. Events are looked up in the map by day of
 * month alone, both when marking days and when a click is passed to the listener.
 */
package com.sollatra.FFTriathlon.adapters.crm.formation

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.objects.MyDate
import com.sollatra.FFTriathlon.objects.crm.Event
import com.sollatra.FFTriathlon.utils.Utils
import com.sollatra.FFTriathlon.views.RoundedTextView

import java.util.Calendar
import java.util.LinkedHashMap

/**
 * month is compared with Calendar.MONTH, so it must be zero-based (January is 0); a value outside
 * 0..11 rolls over in the lenient calendar, and the month loop then adds nothing. mObjects is
 * keyed by day of month.
 */
class EventCalendarAdapter(private val context: Context, var month: Int, var year: Int, private val mObjects: LinkedHashMap<Int,out List<Event>>, var onItemClickListener: OnItemClickListener?) : RecyclerView.Adapter<EventCalendarAdapter.ViewHolder>() {
    /**
     * Every cell in grid order, including padding days from neighbouring months; its size is the
     * item count.
     */
    private val days: ArrayList<MyDate> = ArrayList()
    /**
     * Only the days of the displayed month, which isDayOfMonth checks against.
     */
    private val daysOfMonth: ArrayList<MyDate> = ArrayList()
    private val screenWidth: Int
    private val colorMain: Int
    private val colorText: Int
    private val colorNow: Int
    private val radius: Float

    override fun getItemCount(): Int {
        return days.size
    }

    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        this.screenWidth = display.width

        // setting up some app colors
        this.colorMain = context.resources.getColor(R.color.crm_main_color)
        this.colorText = context.resources.getColor(R.color.crm_text_color)
        // Main colour at alpha 51 of 255, about a fifth opaque, used to shade today's cell.
        this.colorNow = Color.argb(51, Color.red(colorMain), Color.green(colorMain), Color.blue(colorMain))
        this.radius = Utils.convertDpToPixel(15f, context)

        val cell = Calendar.getInstance()
        // clear() resets every field, so only year, month and day 1 set the starting date.
        cell.clear()
        cell.set(year, month, 1)

        // days before the 1st of month
        val startDay: Int
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so in a Monday-first week the 1st needs
        // that many earlier days: Wednesday (4) gives 2, and Sunday gives 6.
        if (cell.get(Calendar.DAY_OF_WEEK) == 1) startDay = 6
        else startDay = cell.get(Calendar.DAY_OF_WEEK) - 2

        for (i in 0 until startDay) {
            cell.add(Calendar.DATE, -1)

            val date = MyDate()
            date.date = cell.get(Calendar.DATE)
            date.month = cell.get(Calendar.MONTH)
            date.year = cell.get(Calendar.YEAR)
            // The loop walks backwards and inserts at index 0, which leaves the padding days in
            // ascending order.
            days.add(0, date)
        }

        // Steps forward over the padding to land back on the 1st.
        cell.add(Calendar.DATE, startDay)

        while (cell.get(Calendar.MONTH).equals(this.month)) {
            val date = MyDate()
            date.date = cell.get(Calendar.DATE)
            date.month = cell.get(Calendar.MONTH)
            date.year = cell.get(Calendar.YEAR)

            // Only the key is checked, so a day whose key holds an empty list is still marked.
            if (mObjects.containsKey(date.date))
                date.idBackground = R.drawable.calendar_item_alert
            else
                date.idBackground = 0

            daysOfMonth.add(date)
            days.add(date)
            cell.add(Calendar.DATE, 1) //avance au suivant
        }

        // The loop leaves the cell on the 1st of the next month, and that weekday decides how many
        // days complete the last week.
        val endDay = cell.get(Calendar.DAY_OF_WEEK)

        // For Tuesday to Saturday (3..7), the loop adds 8 - endDay days. For example, Tuesday (3)
        // gives forEnd 4 and adds Tuesday to Saturday, leaving the cell on Sunday, which the check
        // below adds to close the week.
        if (endDay > 2) {
            val forEnd = 7 - endDay
            for (i in 0..forEnd) {
                val date = MyDate()
                date.date = cell.get(Calendar.DATE)
                date.month = cell.get(Calendar.MONTH)
                date.year = cell.get(Calendar.YEAR)

                days.add(date)

                cell.add(Calendar.DATE, 1)
            }

            if (cell.get(Calendar.DAY_OF_WEEK) == 1) {
                val date = MyDate()
                date.date = cell.get(Calendar.DATE)
                date.month = cell.get(Calendar.MONTH)
                date.year = cell.get(Calendar.YEAR)
                days.add(date)
            }
        } else if (endDay == 1) {
            val date = MyDate()
            date.date = cell.get(Calendar.DATE)
            date.month = cell.get(Calendar.MONTH)
            date.year = cell.get(Calendar.YEAR)
            days.add(date)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventCalendarAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_event_calendar, parent, false)
        return ViewHolder(view, parent)
    }

    override fun onBindViewHolder(holder: EventCalendarAdapter.ViewHolder, position: Int) {
        val date = days[position]

        holder.itemView.findViewById<RoundedTextView>(R.id.tvDate).text = date.date.toString()

        // Padding days get the plain drawable, no fill and a transparent row, whatever their
        // idBackground is.
        if (date.month != month) {
            holder.itemView.isEnabled = true
            holder.itemView.findViewById<RoundedTextView>(R.id.tvDate).setBackgroundResource(R.drawable.calendar_item)
            holder.itemView.findViewById<RoundedTextView>(R.id.tvDate).setTextColor(-0x4e4e4f)
            holder.itemView.findViewById<RoundedTextView>(R.id.tvDate).setColorBackground(0)
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            holder.itemView.isEnabled = true
            // Today is read at bind time, so the highlight follows the device clock on each
            // rebind.
            val cal = Calendar.getInstance()

            if ((cal.get(Calendar.DATE) == date.date && cal.get(Calendar.MONTH) == date.month && cal.get(Calendar.YEAR) == date.year))
                holder.itemView.setBackgroundColor(colorNow)
            else if (position / 7 % 2 == 0)
                holder.itemView.setBackgroundColor(Color.WHITE)
            else
                holder.itemView.setBackgroundColor(Color.TRANSPARENT)

            // Days with events get a filled circle in the main colour with white text, and other
            // days reset both, because the holder may be reused from an event day.
            if (date.idBackground != 0) {
                holder.itemView.findViewById<RoundedTextView>(R.id.tvDate).setColorBackground(colorMain)
                holder.itemView.findViewById<RoundedTextView>(R.id.tvDate).setTextColor(Color.WHITE)
            } else {
                holder.itemView.findViewById<RoundedTextView>(R.id.tvDate).setColorBackground(0)
                holder.itemView.findViewById<RoundedTextView>(R.id.tvDate).setBackgroundResource(R.drawable.calendar_item)
                holder.itemView.findViewById<RoundedTextView>(R.id.tvDate).setTextColor(colorText)
            }
        }
    }

    /**
     * Relies on MyDate.equals, and padding days are never in daysOfMonth.
     */
    fun isDayOfMonth(date: MyDate): Boolean {
        return daysOfMonth.contains(date)
    }

    inner class ViewHolder(view: View, parent: ViewGroup?) : RecyclerView.ViewHolder(view) {
        init {
            if (parent != null)
                // Width is a seventh of the RecyclerView and height a seventh of the screen width,
                // so cells are roughly square when the list spans the screen.
                itemView.layoutParams = RecyclerView.LayoutParams(parent.width / 7, screenWidth / 7)

            itemView.setOnClickListener {
                val date = days[layoutPosition]
                // The event list is null when the day number has no entry in the map.
                onItemClickListener?.onItemClick(date, mObjects[date.date], layoutPosition)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(date: MyDate, events: List<Event>?, position: Int)
    }
}
