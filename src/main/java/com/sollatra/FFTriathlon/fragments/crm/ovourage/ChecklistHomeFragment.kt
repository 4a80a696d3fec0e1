/*
 * Lets the user pick a time slot (plage) and a structure for one ovourage, and then hands those
 * choices to a checklist update flow. newInstance stores the ovourage, and initComponents then
 * fills the header texts, loads the slots and the user's access map, and builds a pruned structure
 * tree before choosing default selections. addListener connects the slot list, the structure
 * picker and the validate button to the shared selection fields. When an update completes, its
 * date is passed to ChecklistLevelFragment together with both selections.
 */
package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ChecklistAccessTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ChecklistPlageTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageStructTableAdapter
import com.sollatra.FFTriathlon.dialogs.crm.OvourageStructureChosenDialog
import com.sollatra.FFTriathlon.dialogs.crm.UpdateChecklistDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.ChecklistAccess
import com.sollatra.FFTriathlon.objects.crm.ChecklistPlage
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.views.RoundedConnerImageView
import com.squareup.picasso.Picasso
import java.util.Calendar

class ChecklistHomeFragment: BaseFragment() {
    /**
     * Assigned only in newInstance, so a fragment built through the bare constructor would make
     * initComponents throw UninitializedPropertyAccessException.
     */
    private lateinit var mOvourage:Ovourage
    /**
     * The selection fields survive repeated initComponents calls, because defaults are only
     * applied while they are still null.
     */
    internal var mSelectedPlage:ChecklistPlage? = null
    internal var mSelectedStructure:OvourageStructure? = null
    internal val mPlageList = ArrayList<ChecklistPlage>()
    internal val mStructureList = ArrayList<OvourageStructure>()
    /**
     * Keyed by structure id, and only membership is checked; it must be assigned before loadChild
     * runs.
     */
    private lateinit var mAccessList:Map<Long, ChecklistAccess>

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage): ChecklistHomeFragment {
            val fragment = ChecklistHomeFragment()
            fragment.mOvourage = ovourage

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.fragment_crm_ovourage_checklist_home, container, false)
        return contentView
    }

    /**
     * Order matters here: the slots are loaded before a slot is selected, and mAccessList is
     * loaded before the structure loop because loadChild reads it.
     */
    override fun initComponents() {
        val tvUsername = view!!.findViewById<TextView>(R.id.tvUsername)
        val welcome = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("welcome", "welcome")
        tvUsername.text = "${welcome.value} ${SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserName}"

        val tvSGId = view!!.findViewById<TextView>(R.id.tvSGId)
        val externalId = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("external_id", "external_id")
        tvSGId.text = "${externalId.value}: ${CRMConfigsHelper.getInstance(IApplication.mInstance).userExternalId}"

        val photoUrl = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserPhoto
        // A null or empty photo URL shows the bundled default avatar instead of starting a Picasso
        // load.
        if(TextUtils.isEmpty(photoUrl)) {
            view!!.findViewById<RoundedConnerImageView>(R.id.imvAvatar).setImageResource(R.drawable.default_avatar)
        }
        else {
            Picasso.with(activity).load(photoUrl).into(view!!.findViewById<RoundedConnerImageView>(R.id.imvAvatar))
        }

        val tvMyTeamHeader = view!!.findViewById<TextView>(R.id.tvMyTeamHeader)
        val myTeam = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("my_team", "my_team")
        tvMyTeamHeader.text = myTeam.value

        val tvStructureHeader = view!!.findViewById<TextView>(R.id.tvStructureHeader)
        val myPlace = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("my_place", "my_place")
        tvStructureHeader.text = myPlace.value

        val btnValidate = view!!.findViewById<Button>(R.id.btnValidate)
        val validate = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("validate", "validate")
        btnValidate.text = validate.value

        // The list is cleared first so that a repeated initComponents does not duplicate the
        // slots.
        mPlageList.clear()
        mPlageList.addAll(ChecklistPlageTableAdapter.getInstance(IApplication.mInstance).getByOvourageId(mOvourage.id))

        if(mSelectedPlage == null && mPlageList.size > 0) {
            // Pick the time slot containing the current time, otherwise the first one
            val now = Calendar.getInstance()
            for (plage in mPlageList) {
                // A slot matches when now is at or after its begin time and not past its end time,
                // both checked to the minute. For slot 8:30–12:15, 12:10 passes the end check
                // (hour 12 equals 12 and 10 ≤ 15), while 8:20 fails the start check (20 < 30). The
                // first match in list order wins.
                if ((now.get(Calendar.HOUR_OF_DAY) > plage.beginHour ||
                        now.get(Calendar.HOUR_OF_DAY) == plage.beginHour && now.get(Calendar.MINUTE) >= plage.beginMinute) &&
                    (now.get(Calendar.HOUR_OF_DAY) < plage.endHour ||
                        now.get(Calendar.HOUR_OF_DAY) <= plage.endHour && now.get(Calendar.MINUTE) <= plage.endMinute)) {
                    mSelectedPlage = plage
                    break
                }
            }

            // If no slot contains the current time, the first slot is selected.
            if(mSelectedPlage == null) {
                mSelectedPlage = mPlageList[0]
            }
        }
        if(mSelectedPlage != null) {
            view!!.findViewById<TextView>(R.id.tvMyTeam).text = mSelectedPlage!!.name
        }

        mAccessList = ChecklistAccessTableAdapter.getInstance(IApplication.mInstance).getByUserId(
            SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId)
        // Only level-1 roots are fetched here, and loadChild fills in their subtrees.
        val tmpStructureList = OvourageStructTableAdapter.getInstance(IApplication.mInstance).getByOvourageIdWithLevel(mOvourage.id, 1L)
        mStructureList.clear()
        for (structure in tmpStructureList) {
            // A root is kept only if the user has access to it or to some descendant, and each
            // kept root is flagged hasAccess.
            if(loadChild(structure)) {
                structure.hasAccess = true
                mStructureList.add(structure)
            }
        }

        // If no structure was kept, the selection stays null and the validate button does nothing.
        if(mSelectedStructure == null && mStructureList.size > 0) {
            mSelectedStructure = mStructureList[0]
        }

        if(mSelectedStructure != null) {
            view!!.findViewById<TextView>(R.id.tvStructure).text = mSelectedStructure!!.name
        }
    }

    /**
     * Walks depth-first and returns true when this node's id is in mAccessList or any descendant
     * returned true. For root A → B → C with only C in the map, C returns true, B adds C and
     * returns true, and A adds B. Every fetched child gets its parent set, but only children with
     * access are added to structure.children. Each node is marked opening on the way down.
     */
    private fun loadChild(structure: OvourageStructure):Boolean {
        structure.opening = true
        val children = OvourageStructTableAdapter.getInstance(IApplication.mInstance).getByOvourageId(structure.ovourageId, structure.id)

        var hasAccess = mAccessList.containsKey(structure.id)
        for (child in children) {
            child.parent = structure
            val hasAccessInChild = loadChild(child)
            if(hasAccessInChild) {
                structure.children.add(child)
                hasAccess = true
            }
        }

        return hasAccess
    }

    override fun addListener() {
        view!!.findViewById<TextView>(R.id.tvMyTeam).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The entries are first filled with index strings and then overwritten by the slot
                // names; a null name makes the as String cast throw.
                val items = Array<String>(mPlageList.size){
                    it.toString()
                }

                for (i in 0 until mPlageList.size) {
                    items[i] = mPlageList[i].name as String
                }

                AlertDialog.Builder(activity!!)
                    .setItems(items, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // which indexes mPlageList directly, because items was built in the
                            // same order.
                            mSelectedPlage = mPlageList[which]
                            view!!.findViewById<TextView>(R.id.tvMyTeam).text = mSelectedPlage!!.name
                        }
                    })
                    .show()
            }

        })

        view!!.findViewById<Button>(R.id.btnChangeStructure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The dialog gets the already pruned tree and the current selection.
                OvourageStructureChosenDialog(activity!!, mStructureList, mSelectedStructure, true, true,
                    object : OvourageStructureChosenDialog.Delegate {
                        override fun onConfirm(structure: OvourageStructure?) {
                            // A null confirmation clears the selection but leaves the label as it
                            // was, so validate then returns early.
                            mSelectedStructure = structure

                            if(mSelectedStructure != null) {
                                view!!.findViewById<TextView>(R.id.tvStructure).text = mSelectedStructure!!.name
                            }
                        }
                    }).show()
            }
        })

        view!!.findViewById<Button>(R.id.btnValidate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Both a structure and a slot are required before the update dialog opens.
                if(mSelectedStructure == null || mSelectedPlage == null) {
                    return
                }

                UpdateChecklistDialog(activity!!, mOvourage, mSelectedStructure!!, mSelectedPlage!!, object : UpdateChecklistDialog.CRMUpdateDataCallback {
                    override fun onCompleted(updateDate: Long) {
                        // Shadows the fragment's activity property and assumes the host is a
                        // CRMMainActivity, or the cast throws. The level fragment receives the
                        // updateDate reported by the dialog.
                        val activity = activity as CRMMainActivity
                        activity.addFragment(ChecklistLevelFragment.newInstance(mOvourage, mSelectedPlage!!,
                            mSelectedStructure!!, updateDate), R.id.frame_main,
                            R.anim.trans_right_to_left_in,
                            R.anim.trans_right_to_left_out,
                            R.anim.trans_left_to_right_in,
                            R.anim.trans_left_to_right_out)
                    }

                    // Any error reported by the dialog is shown as a network error through the
                    // host BaseActivity.
                    override fun onError(e: Exception?) {
                        (activity!! as BaseActivity).showNetworkError()
                    }

                }).show()
            }

        })
    }
}
