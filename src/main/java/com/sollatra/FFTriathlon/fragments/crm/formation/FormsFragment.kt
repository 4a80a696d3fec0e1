package com.sollatra.FFTriathlon.fragments.crm.formation

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.CRMFormFormAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment
import com.sollatra.FFTriathlon.objects.Form
import com.sollatra.FFTriathlon.objects.FormationGroup

/**
 * The forms tab of a formation group: the group's forms that the formation sync stored. A form
 * opens to be filled as the profile's forms do, in the formation FormFragment.
 */
class FormsFragment : ListPageFragment() {
    private lateinit var mGroup: FormationGroup

    companion object {
        @JvmStatic
        fun newInstance(group: FormationGroup): FormsFragment {
            return FormsFragment().apply { mGroup = group }
        }
    }

    override fun createAdapter() = CRMFormFormAdapter(activity, FormTableAdapter.getInstance(IApplication.mInstance).getByGroupId(mGroup.id),
            object : CRMFormFormAdapter.IOnItemClicklistener {
                override fun onItemClick(form: Form) {
                    (activity as CRMMainActivity).addFragment(FormFragment.newInstance(form), R.id.frame_main,
                            R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
                }
            })
}
