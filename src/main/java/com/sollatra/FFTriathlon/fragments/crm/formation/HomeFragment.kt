/*
 * Shows the formation screen as either a vertical list of formation groups or a month calendar
 * marking the days covered by events, switched by the nav bar's right button. initComponents loads
 * groups and events once and sets the month title. onResume reapplies the saved style, and
 * entering calendar mode or changing month starts a TaskGetData that rebuilds mMaps (day of month
 * to events) off the main thread, then gives it to a new EventCalendarAdapter. A tapped group, or
 * the group behind a tapped day, is opened through openGroup. mCalendar holds the shown month and
 * is read by the task, getData and the month buttons.
 */
package com.sollatra.FFTriathlon.fragments.crm.formation

import android.app.AlertDialog
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.formation.EventCalendarAdapter
import com.sollatra.FFTriathlon.adapters.crm.formation.GroupAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.formation.EventTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormationGroupTableAdapter
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.FormationGroup
import com.sollatra.FFTriathlon.objects.MyDate
import com.sollatra.FFTriathlon.objects.crm.Event
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import kotlinx.android.synthetic.main.fragment_crm_formation_group.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HomeFragment : BaseFragment(), EventCalendarAdapter.OnItemClickListener {

    /**
     * Besides backing the list, this adapter's data is what getGroup searches, so a calendar tap
     * only resolves groups that the list holds.
     */
    private var mAdapter: GroupAdapter? = null

    /**
     * Read once in initComponents; every calendar reload reuses this snapshot, so events stored
     * later appear only after the view is rebuilt.
     */
    private lateinit var mEvents: List<Event>
    private var mDialog: LoadingDialog? = null

    /**
     * Only MONTH and YEAR are compared when filtering events; the day and time left from creation
     * do not matter.
     */
    private val mCalendar: Calendar = Calendar.getInstance()
    /**
     * Keyed by day of month. A three-day event starting on the 30th of a 31-day month lands under
     * 30 and 31 only.
     */
    private var mMaps = LinkedHashMap<Int, MutableList<Event>>()
    /**
     * Kept as a field so onResume restores the mode the user left, rather than always the list.
     */
    private var mStyle = Style.LIST
    private lateinit var mCalendarAdapter: EventCalendarAdapter

    enum class Style {
        LIST,
        CALENDAR
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_crm_formation_group, container, false)
    }

    /**
     * Uses requireView throughout, so it can only run once the layout from onCreateView exists.
     */
    override fun initComponents() {
        (activity as BaseActivity).setNavTitle(
                TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_formation", "Formation").value)
        (activity as CRMMainActivity).hideCRMAction()

        mDialog = LoadingDialog(activity)
        mDialog!!.setCancelable(false)

        requireView().list.layoutManager = LinearLayoutManager(activity, OrientationHelper.VERTICAL, false)
        mAdapter = GroupAdapter(FormationGroupTableAdapter.getInstance(IApplication.mInstance).getAll(),
                object : GroupAdapter.IOnItemClickListener {
                    override fun onItemClick(item: FormationGroup) {
                        openGroup(item, 0)
                    }
                })
        requireView().list.adapter = mAdapter
        mEvents = EventTableAdapter.getInstance(IApplication.mInstance).all
        // Seven columns, one per weekday, for the month grid that EventCalendarAdapter fills.
        requireView().calendar.layoutManager = GridLayoutManager(activity, 7)

        setTime()
    }

    override fun onPause() {
        super.onPause()

        (activity as CRMMainActivity).hideNavBtnRight()
    }

    override fun onResume() {
        super.onResume()

        setStyle(mStyle)
    }

    /**
     * Each branch installs a button whose action calls setStyle with the other style, so every tap
     * flips the mode and re-creates the button. Calendar mode reloads the grid on each call,
     * including each resume.
     */
    private fun setStyle(style: Style) {
        mStyle = style
        when (style) {
            Style.LIST -> {
                (activity as BaseActivity).showNavBtnRight(null, R.drawable.view_calendar) {
                    setStyle(Style.CALENDAR)
                }
                requireView().list.visibility = View.VISIBLE
                requireView().layoutCalendar.visibility = View.GONE
            }
            Style.CALENDAR -> {
                (activity as BaseActivity).showNavBtnRight(null, R.drawable.view_list) {
                    setStyle(Style.LIST)
                }
                requireView().list.visibility = View.GONE
                requireView().layoutCalendar.visibility = View.VISIBLE
                loadCalendar()
            }
        }
    }

    private var mTask: TaskGetData? = null

    override fun onDestroyView() {
        super.onDestroyView()
        if (mTask != null) {
            // cancel(true) may interrupt the background work; clearing the field keeps a task from
            // outliving the view it writes to.
            mTask?.cancel(true)
            mTask = null
        }
    }

    private fun loadCalendar() {
        // AsyncTask skips onPostExecute for a cancelled task, so a slower earlier load cannot
        // replace the adapter built for the newly chosen month.
        mTask?.cancel(false)
        mTask = TaskGetData(mEvents)
        (mTask as TaskGetData).execute()
    }

    override fun addListener() {
        requireView().btnNext.setOnClickListener {
            // Calendar.add carries into the year, so stepping forward from December shows January
            // of the next year.
            mCalendar.add(Calendar.MONTH, +1)
            setTime()
            loadCalendar()
        }
        requireView().btnPrevious.setOnClickListener {
            mCalendar.add(Calendar.MONTH, -1)
            setTime()
            loadCalendar()
        }
    }

    private fun setTime() {
        // Renders the French month name and the four-digit year, then uppercases it.
        val df = SimpleDateFormat("MMMM yyyy", Locale.FRENCH)
        val date = df.format(mCalendar.time)
        requireView().tvMonth.text = date.toUpperCase(Locale.FRENCH)
    }

    /**
     * Distinct groups are gathered from the day's events, dropping events whose groupId is not in
     * the list. One group opens directly, several open a picker, and none does nothing.
     */
    override fun onItemClick(date: MyDate, events: List<Event>?, position: Int) {
        if (events != null && !events.isEmpty()) {
            val groups = ArrayList<FormationGroup>()
            for (e in events) {
                val group = getGroup(e.groupId)
                if (group != null) {
                    if (!groups.contains(group)) groups.add(group)
                }
            }
            if (!groups.isEmpty()) {
                if (groups.size == 1) {
                    openGroup(groups[0], 0)
                } else {
                    showDialogChooseGroup(groups)
                }
            }
        }
    }

    /**
     * Linear scan over the list adapter's groups; returns null when the adapter is not set or no
     * id matches.
     */
    fun getGroup(groupId: Long): FormationGroup? {
        if (mAdapter != null) {
            for (group in mAdapter!!.data) {
                if (group.id == groupId) {
                    return group
                }
            }
        }
        return null
    }

    fun openGroup(group: FormationGroup, position: Int) {
        (activity as CRMMainActivity).addFragment(
                GroupDetailFragment.newInstance(group, 0), R.id.frame_main,
                R.anim.trans_right_to_left_in,
                R.anim.trans_right_to_left_out,
                R.anim.trans_left_to_right_in,
                R.anim.trans_left_to_right_out
        )
    }

    private fun showDialogChooseGroup(groups: ArrayList<FormationGroup>) {
        (activity as BaseActivity).hideKeyboard()

        val builder = AlertDialog.Builder(activity)
        // Names are added in the same order as groups, so the picker's which index selects the
        // matching group.
        val arrayAdapter = ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1)
        for (i in groups.indices) {
            arrayAdapter.add(groups[i].name)
        }
        builder.setAdapter(arrayAdapter) { di, which ->
            openGroup(groups[which], 0)
            di.dismiss()
        }
        builder.show()
    }

    private inner class TaskGetData(
            internal var events: List<Event>
    ) : AsyncTask<Void, Void, LinkedHashMap<Int, Boolean>>() {

        override fun onPreExecute() {
            // The progress bar stays visible until onPostExecute, which does not run if the task
            // is cancelled.
            requireView().progressbar.visibility = View.VISIBLE
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void): LinkedHashMap<Int, Boolean> {
            // Starts from an empty map so days from the previous month never carry over; getData
            // then fills it through put.
            mMaps = LinkedHashMap()
            return this@HomeFragment.getData(events)
        }

        override fun onPostExecute(result: LinkedHashMap<Int, Boolean>?) {
            // The returned map only has to be non-null; the adapter is built from mMaps, and
            // activity is checked because the fragment may have been detached meanwhile.
            if (result != null && activity != null) {
                mCalendarAdapter = EventCalendarAdapter(activity!!, mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.YEAR), mMaps, this@HomeFragment)
                requireView().calendar.adapter = mCalendarAdapter
            }
            try {
                view!!.svMain.scrollTo(0, 0)
            } catch (e: NullPointerException) {
            }
            requireView().progressbar.visibility = View.GONE
            super.onPostExecute(result)
        }
    }

    // Collects, for each event starting in the displayed month, the days it covers in that month.
    private fun getData(events: List<Event>): LinkedHashMap<Int, Boolean> {
        val ret = LinkedHashMap<Int, Boolean>()
        for (task in events) {
            val beginDate = Calendar.getInstance()
            beginDate.clear()
            beginDate.timeInMillis = task.beginDate
            val endDate = Calendar.getInstance()
            endDate.clear()
            endDate.timeInMillis = task.endDate

            if (beginDate[Calendar.MONTH] == mCalendar[Calendar.MONTH] && beginDate[Calendar.YEAR] == mCalendar[Calendar.YEAR]) {
                // Walks one day at a time from the begin timestamp up to the end timestamp. Days
                // outside the shown month are skipped, so an event that runs into the next month
                // is clipped at month end.
                while (beginDate.timeInMillis <= endDate.timeInMillis) {
                    if (beginDate[Calendar.MONTH] == mCalendar[Calendar.MONTH] && beginDate[Calendar.YEAR] == mCalendar[Calendar.YEAR]) {
                        // This runs on the background thread and fills mMaps, which doInBackground
                        // replaced with a fresh map.
                        put(beginDate[Calendar.DATE], task)
                        ret[beginDate[Calendar.DATE]] = true
                    }
                    beginDate.add(Calendar.DATE, 1)
                }

                // Covers an end time earlier in the day than the start. For a start on the 30th at
                // 14:00 and an end on the 31st at 10:00, the loop records 30, moves to the 31st at
                // 14:00, passes the end and stops. The day numbers then match, so 31 is added
                // here.
                if (beginDate[Calendar.DATE] == endDate[Calendar.DATE]) {
                    if (beginDate.timeInMillis > endDate.timeInMillis && beginDate[Calendar.MONTH] == mCalendar[Calendar.MONTH] && beginDate[Calendar.YEAR] == mCalendar[Calendar.YEAR]) {
                        put(beginDate[Calendar.DATE], task)
                        ret[beginDate[Calendar.DATE]] = true
                    }
                }
            }
        }
        return ret
    }

    fun put(date: Int, task: Event) {
        // Creates the day's list on first use. A multi-day event is added once for each day it
        // covers.
        if (!mMaps.containsKey(date)) {
            mMaps[date] = ArrayList()
        }
        mMaps[date]!!.add(task)
    }
}
