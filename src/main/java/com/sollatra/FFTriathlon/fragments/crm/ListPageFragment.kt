package com.sollatra.FFTriathlon.fragments.crm

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.Event
import com.sollatra.FFTriathlon.utils.Configs

import java.util.Date

/**
 * A pager page that lists stored rows; loadData (called by the pager when the page shows) reads
 * them again.
 */
abstract class ListPageFragment : BaseFragment() {

    /** A new adapter over the page's rows, read from their table. */
    protected abstract fun createAdapter(): RecyclerView.Adapter<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list3, container, false)
    }

    override fun initComponents() {
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(activity)
        loadData()
    }

    override fun loadData() {
        view?.findViewById<RecyclerView>(R.id.list)?.adapter = createAdapter()
    }

    override fun addListener() {
    }

    companion object {
        /** When an event takes place and where, e.g. "24/03/2019 - 26/03/2019, Pool". */
        @JvmStatic
        fun getEventDetail(event: Event): String {
            return join(", ", getDays(event.beginDate, event.endDate), event.location)
        }

        /** The days from begin to end (epoch ms, 0 for none), e.g. "24/03/2019 - 26/03/2019". */
        @JvmStatic
        fun getDays(begin: Long, end: Long): String {
            return listOf(begin, end).distinct().mapNotNull { day(it) }.joinToString(" - ")
        }

        /** The day of date, e.g. "24/03/2019"; null for no date (0). */
        @JvmStatic
        fun day(date: Long): String? = if (date > 0) Configs.DATE_FORMATTER.format(Date(date)) else null

        /** The parts that are not empty, joined by separator, e.g. "Pool" for (", ", "Pool", null, ""). */
        @JvmStatic
        fun join(separator: String, vararg parts: String?): String = parts.filterNot { it.isNullOrEmpty() }.joinToString(separator)
    }
}
