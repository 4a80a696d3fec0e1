/*
 * Collects a category, a number of hours and a comment for the day in mDate, then sends them as a
 * TimeSheet through AddTimeSheetTask. initComponents loads the categories into mCategories and
 * fills the spinner from that list in the same order. send then maps the selected position back to
 * a category id.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.digital.TimeSheetCatTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.AddTimeSheetTask
import com.sollatra.FFTriathlon.fragments.crm.SendFormFragment
import com.sollatra.FFTriathlon.objects.ThemeCategory
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup
import com.sollatra.FFTriathlon.objects.crm.TimeSheet
import com.sollatra.FFTriathlon.utils.Configs
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import java.util.Date

/**
 * The form adding a time sheet line for a day (epoch ms), to a group or, with none, to the user,
 * opened from the add-time actions: its category, hours and comment. Without hours nothing is sent.
 */
class AddTimeSheetFragment : SendFormFragment() {
    private var mGroup: DigitalGroup? = null
    /**
     * The day of the time sheet in epoch ms; it is shown as the title and sent as projectDate.
     */
    private var mDate: Long = 0
    private var mCategories: List<ThemeCategory> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_digital_add_timesheet, container, false)
    }

    override fun initComponents() {
        val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
        val view = requireView()
        view.findViewById<TextView>(R.id.tv_title).text = Configs.DATE_FORMATTER.format(Date(mDate))
        // Kept in the field because send reads it again to turn the spinner position into an id.
        mCategories = TimeSheetCatTableAdapter.getInstance(IApplication.mInstance).getAll()
        view.findViewById<Spinner>(R.id.spCategory).adapter = ArrayAdapter(activity!!, android.R.layout.simple_spinner_dropdown_item,
                mCategories.map { it.title })
        view.findViewById<EditText>(R.id.edtDuration).hint = translations.getTranslation("duration", "Duration (h)").value
        view.findViewById<EditText>(R.id.edtComment).hint = translations.getTranslation("comment", "Comment").value
        view.findViewById<Button>(R.id.btn_send).text = translations.getTranslation("save", "Save").value
    }

    override fun addListener() {
        requireView().findViewById<View>(R.id.btn_send).setOnClickListener { send() }
    }

    private fun send() {
        val view = requireView()
        // A comma is read as a decimal point, so 1,5 becomes 1.5. Text that does not parse gives
        // null.
        val hours = view.findViewById<EditText>(R.id.edtDuration).text.toString().trim().replace(',', '.').toFloatOrNull()
        // Blank, unreadable, zero or negative hours return without sending anything and without a
        // message.
        if (hours == null || hours <= 0) {
            return
        }
        val timeSheet = TimeSheet().apply {
            projectDate = mDate
            // With no categories, the spinner position is -1 (INVALID_POSITION). getOrNull then
            // gives null, and catId is 0.
            catId = mCategories.getOrNull(view.findViewById<Spinner>(R.id.spCategory).selectedItemPosition)?.ID ?: 0
            // 0 when the time sheet belongs to the user rather than to a group.
            groupId = mGroup?.id ?: 0
            duration = hours
            comment = view.findViewById<EditText>(R.id.edtComment).text.toString().trim()
        }
        // Needs the fragment attached, because activity!! throws otherwise.
        AddTimeSheetTask(activity!!, this, SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId, timeSheet).execute()
    }

    companion object {
        @JvmStatic
        fun newInstance(group: DigitalGroup?, date: Long): AddTimeSheetFragment = AddTimeSheetFragment().apply {
            mGroup = group
            mDate = date
        }
    }
}
