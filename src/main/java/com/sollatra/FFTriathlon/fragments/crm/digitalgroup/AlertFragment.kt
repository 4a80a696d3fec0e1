package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import com.sollatra.FFTriathlon.adapters.crm.CRMRowAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.digital.ProfileAlertTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam
import com.sollatra.FFTriathlon.utils.Configs

import java.util.Date

/**
 * A team member's alerts page of the team detail pager: the member's alerts the sync stored,
 * latest first, each with its day.
 */
class AlertFragment : ListPageFragment() {
    private lateinit var mTeam: OvourageTeam

    override fun createAdapter() = CRMRowAdapter(ProfileAlertTableAdapter.getInstance(IApplication.mInstance).getByUserId(mTeam.id),
            { it.title }, { Configs.DATE_FORMATTER.format(Date(it.date)) })

    companion object {
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(group: DigitalGroup, team: OvourageTeam): AlertFragment = AlertFragment().apply { mTeam = team }
    }
}
