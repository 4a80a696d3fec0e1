/*
 * Books a structure item of mOvourage. The items come from the local structure table and fill the
 * spinner in the same order, so the chosen position picks the item back out of mItems. The two
 * days live in mBegin and mEnd, which the bindDate callbacks update, and 0 means no day has been
 * chosen. send checks all three, then passes the CRM user id, the item id and both days to
 * AddBookingTask. onConnectionSuccess turns the returned bookings into one alert.
 */
package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageStructTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.AddBookingTask
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment
import com.sollatra.FFTriathlon.fragments.crm.SendFormFragment
import com.sollatra.FFTriathlon.objects.crm.Booking
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * Books one of the ouvrage's structure items from a begin to an end day. The booking is sent in a
 * task, and the bookings the server answers are shown; with an item or a day left empty nothing is
 * sent.
 */
class AddBookingFragment : SendFormFragment() {
    private lateinit var mOvourage: Ovourage
    /**
     * Kept in the same order as the spinner's choices, so a spinner position indexes it directly.
     */
    private var mItems: List<OvourageStructure> = ArrayList()
    /**
     * 0 until a begin day is picked, and send refuses 0.
     */
    private var mBegin: Long = 0
    /**
     * 0 until an end day is picked, and send refuses 0.
     */
    private var mEnd: Long = 0

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage): AddBookingFragment {
            return AddBookingFragment().apply {
                mOvourage = ovourage
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_ovourage_add_booking, container, false)
    }

    override fun initComponents() {
        val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
        val view = requireView()
        view.findViewById<TextView>(R.id.tv_title).text = translations.getTranslation("do_booking", "Add Booking").value
        mItems = OvourageStructTableAdapter.getInstance(IApplication.mInstance).getByOvourageId(mOvourage.id)
        AddDocFragment.showChoices(view.findViewById(R.id.spItem), mItems.map { it.name }, -1)
        view.findViewById<TextView>(R.id.tvBegin).hint = translations.getTranslation("begin_date", "Begin date").value
        view.findViewById<TextView>(R.id.tvEnd).hint = translations.getTranslation("end_date", "End date").value
        // Each pick is written back through the callback, so send reads the latest day.
        AddDocFragment.bindDate(view.findViewById(R.id.tvBegin), mBegin) { mBegin = it }
        AddDocFragment.bindDate(view.findViewById(R.id.tvEnd), mEnd) { mEnd = it }
        view.findViewById<Button>(R.id.btn_send).text = translations.getTranslation("validate", "Validate").value
    }

    override fun addListener() {
        requireView().findViewById<View>(R.id.btn_send).setOnClickListener { send() }
    }

    private fun send() {
        // getOrNull turns a position outside the list into null. That covers -1 when nothing is
        // selected, and any position when the list is empty.
        val item = mItems.getOrNull(requireView().findViewById<Spinner>(R.id.spItem).selectedItemPosition)
        // Returns without sending and without showing any message.
        if (item == null || mBegin == 0L || mEnd == 0L) {
            return
        }
        AddBookingTask(activity!!, this, SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId,
                item.id, mBegin, mEnd).execute()
    }

    /** Back to the ouvrage, with the server's bookings shown over it. */
    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        // Read into a local before super.onConnectionSuccess runs, so the alert below uses this
        // activity whatever super does to the fragment.
        val activity = activity as BaseActivity
        super.onConnectionSuccess(task, data)
        @Suppress("UNCHECKED_CAST")
        val bookings = data as List<Booking>
        activity.showAlert(if (bookings.isEmpty()) {
            TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("no_booking", "No booking").value
        } else {
            // One line per booking: the item's name, found in mItems by itemId (null when absent),
            // joined with getDays' text for its begin and end days.
            bookings.joinToString("\n") { booking ->
                ListPageFragment.join(" ", mItems.firstOrNull { it.id == booking.itemId }?.name, ListPageFragment.getDays(booking.beginDate, booking.endDate))
            }
        })
    }
}
