package com.sollatra.FFTriathlon.fragments.crm.formation

import com.sollatra.FFTriathlon.adapters.crm.CRMDigitalGroupMessageAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.formation.MessageTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment
import com.sollatra.FFTriathlon.objects.FormationGroup

/**
 * The messages tab of a formation group: the group's messages that the formation sync stored,
 * newest first, shown as the digital group's are.
 */
class MessageFragment : ListPageFragment() {
    private lateinit var mGroup: FormationGroup

    companion object {
        @JvmStatic
        fun newInstance(group: FormationGroup): MessageFragment {
            return MessageFragment().apply { mGroup = group }
        }
    }

    override fun createAdapter() = CRMDigitalGroupMessageAdapter(activity!!,
            MessageTableAdapter.getInstance(IApplication.mInstance).getByGroupId(mGroup.id), false, null)
}
