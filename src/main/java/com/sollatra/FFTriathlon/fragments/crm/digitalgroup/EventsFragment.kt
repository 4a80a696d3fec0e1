package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import com.sollatra.FFTriathlon.adapters.crm.CRMRowAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.digital.EventTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup

/**
 * The group's events page of the group pager: the events the sync stored and the ones added,
 * earliest first. Its action adds an event.
 */
class EventsFragment : ListPageFragment() {
    private lateinit var mGroup: DigitalGroup

    override fun createAdapter() = CRMRowAdapter(EventTableAdapter.getInstance(IApplication.mInstance).getByGroupId(mGroup.id),
            { it.title }, { getEventDetail(it) })

    companion object {
        @JvmStatic
        fun newInstance(group: DigitalGroup): EventsFragment = EventsFragment().apply { mGroup = group }
    }
}
