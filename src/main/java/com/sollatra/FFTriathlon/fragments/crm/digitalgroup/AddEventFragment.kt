/*
 * Builds an Event from the form and sends it with AddDigitalEventTask. initComponents shows only
 * the fields the category enables, prefills begin with now and prefills end an hour later. send
 * reads those fields back with the same mFormat pattern. All three fields come only from
 * newInstance, and mCategory must be set before initComponents runs.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ws.crm.AddDigitalEventTask
import com.sollatra.FFTriathlon.fragments.crm.SendFormFragment
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup
import com.sollatra.FFTriathlon.objects.crm.Event
import com.sollatra.FFTriathlon.objects.crm.EventCategory
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The form adding an event of the chosen category to a group, opened from the add-event action:
 * the title and begin, and the end, duration, intensity, place and description when the category
 * asks for them. The title and a readable begin are required; without them nothing is sent.
 */
class AddEventFragment : SendFormFragment() {
    private var mGroup: DigitalGroup? = null
    /**
     * Gives the prefilled title and the id that is sent; when it is null, the id is 0.
     */
    private var mEvent: Event? = null
    private lateinit var mCategory: EventCategory
    /**
     * The prefill and date() share this pattern, so a prefilled value always parses back:
     * day/month/year, then 24-hour time.
     */
    private val mFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_digital_add_event, container, false)
    }

    override fun initComponents() {
        val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
        val view = requireView()
        view.findViewById<TextView>(R.id.tv_title).text = mCategory.name
        view.findViewById<Button>(R.id.btn_send).text = translations.getTranslation("save", "Save").value
        val now = Calendar.getInstance()
        // Each triple holds a field id, a translation key and a visibility flag. Title and begin
        // always show; the other fields follow the category's flags.
        val fields = listOf(
                Triple(R.id.edtTitle, "title", true), Triple(R.id.edtBegin, "begin_date", true),
                Triple(R.id.edtEnd, "end_date", mCategory.isEndDate), Triple(R.id.edtDuration, "duration", mCategory.isDuration),
                Triple(R.id.edtIntensity, "intensite", mCategory.isIntensite), Triple(R.id.edtLocation, "location", mCategory.isLocation),
                Triple(R.id.edtDescription, "description", mCategory.isDescription))
        for ((id, key, shown) in fields) {
            // The fallback hint is the key with underscores turned into spaces, so begin_date
            // gives begin date.
            view.findViewById<EditText>(id).hint = translations.getTranslation(key, key.replace('_', ' ')).value
            view.findViewById<EditText>(id).visibility = if (shown) View.VISIBLE else View.GONE
        }
        view.findViewById<EditText>(R.id.edtTitle).setText(mEvent?.title)
        view.findViewById<EditText>(R.id.edtBegin).setText(mFormat.format(now.time))
        // Calendar.add rolls the day over, so a begin of 23:30 prefills an end of 00:30 on the
        // next day.
        now.add(Calendar.HOUR_OF_DAY, 1)
        view.findViewById<EditText>(R.id.edtEnd).setText(mFormat.format(now.time))
    }

    override fun addListener() {
        requireView().findViewById<View>(R.id.btn_send).setOnClickListener { send() }
    }

    private fun text(id: Int): String = requireView().findViewById<EditText>(id).text.toString().trim()

    /** The day and time typed in the field id, or null when it does not read as one. */
    private fun date(id: Int): Calendar? = try {
        // A ParseException gives null. SimpleDateFormat is lenient by default, so a day such as 32
        // rolls into the next month instead of failing.
        Calendar.getInstance().apply { time = mFormat.parse(text(id)) }
    } catch (e: ParseException) {
        null
    }

    private fun send() {
        val begin = date(R.id.edtBegin)
        // Returns without any message when the title is blank or begin does not parse.
        if (text(R.id.edtTitle).isEmpty() || begin == null) {
            return
        }
        // End falls back to begin when the category has no end date or when the end field does not
        // parse.
        val end = (if (mCategory.isEndDate) date(R.id.edtEnd) else null) ?: begin
        val event = Event().apply {
            id = mEvent?.id ?: 0
            categoryId = mCategory.id
            title = text(R.id.edtTitle)
            description = text(R.id.edtDescription)
            location = text(R.id.edtLocation)
            // beginDate keeps the whole instant in ms, while beginHour and beginMinute repeat its
            // time of day.
            beginDate = begin.timeInMillis
            beginHour = begin.get(Calendar.HOUR_OF_DAY)
            beginMinute = begin.get(Calendar.MINUTE)
            endDate = end.timeInMillis
            endHour = end.get(Calendar.HOUR_OF_DAY)
            endMinute = end.get(Calendar.MINUTE)
        }
        val preferences = SharedPreferenceHelper.getInstance(IApplication.mInstance)
        // The group id is 0 when there is no group. Duration and intensity that are not whole
        // numbers, such as 1.5 or a blank field, go as 0. AM/PM is empty unless the category uses
        // it; hours 0-11 give AM and 12-23 give PM, so 12:00 is PM.
        AddDigitalEventTask(activity!!, this, preferences.crmUserId, preferences.crmUserName, mGroup?.id ?: 0, event,
                text(R.id.edtDuration).toLongOrNull() ?: 0, text(R.id.edtIntensity).toLongOrNull() ?: 0,
                if (!mCategory.isAMPM) "" else if (event.beginHour < 12) "AM" else "PM").execute()
    }

    companion object {
        @JvmStatic
        fun newInstance(group: DigitalGroup?, event: Event?, category: EventCategory): AddEventFragment = AddEventFragment().apply {
            mGroup = group
            mEvent = event
            mCategory = category
        }
    }
}
