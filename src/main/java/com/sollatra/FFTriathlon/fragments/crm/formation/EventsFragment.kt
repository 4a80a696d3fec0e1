/*
 * Gives ListPageFragment a row adapter over the group's rows from the local event table. Each row
 * shows its title on top and getEventDetail's text below.
 */
package com.sollatra.FFTriathlon.fragments.crm.formation

import com.sollatra.FFTriathlon.adapters.crm.CRMRowAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.formation.EventTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment
import com.sollatra.FFTriathlon.objects.FormationGroup

/**
 * The events tab of a formation group: its events that the formation sync stored, earliest first.
 */
class EventsFragment : ListPageFragment() {
    private lateinit var mGroup: FormationGroup

    companion object {
        @JvmStatic
        fun newInstance(group: FormationGroup): EventsFragment {
            return EventsFragment().apply { mGroup = group }
        }
    }

    /**
     * mGroup must already be set by newInstance when the adapter is created.
     */
    override fun createAdapter() = CRMRowAdapter(EventTableAdapter.getInstance(IApplication.mInstance).getByGroupId(mGroup.id),
            { it.title }, { getEventDetail(it) })
}
