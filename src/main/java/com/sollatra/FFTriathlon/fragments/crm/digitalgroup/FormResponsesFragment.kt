package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import com.sollatra.FFTriathlon.adapters.crm.CRMRowAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileFormResponseTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam

/**
 * A team member's form responses page of the team detail pager: the responses the sync stored
 * under the member's name, latest first, each with its day.
 */
class FormResponsesFragment : ListPageFragment() {
    private lateinit var mTeam: OvourageTeam

    override fun createAdapter() = CRMRowAdapter(ProfileFormResponseTableAdapter.getInstance(IApplication.mInstance).getByUserName(mTeam.name),
            { it.title }, { day(it.responseDate) })

    companion object {
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(group: DigitalGroup, team: OvourageTeam): FormResponsesFragment = FormResponsesFragment().apply { mTeam = team }
    }
}
