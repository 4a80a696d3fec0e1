package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import com.sollatra.FFTriathlon.objects.crm.DigitalGroup
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam

/**
 * The graphs page of a team member (team detail pager) or, with no team, of the group (group
 * pager): the profile's graph grid, of the group's graphs.
 */
class GraphsFragment : com.sollatra.FFTriathlon.fragments.crm.profile.GraphsFragment() {

    companion object {
        /** The team detail gives a member whose ovourageId is the group's id; the group pager none. */
        @JvmStatic
        fun newInstance(group: DigitalGroup, team: OvourageTeam?): GraphsFragment = GraphsFragment().apply {
            mTeam = team ?: OvourageTeam().apply {
                ovourageId = group.id
                name = group.name
            }
        }
    }
}
