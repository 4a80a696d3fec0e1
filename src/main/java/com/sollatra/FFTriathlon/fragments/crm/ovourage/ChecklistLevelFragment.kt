/*
 * Each instance is one step down the structure tree of a chosen place. newInstance starts with the
 * place itself as the level. A tap on a sub-structure opens a new instance with only
 * mSelectedStructure replaced, keeping the ouvrage, time slot, place and date. initComponents sets
 * each child's status from the status table before listing the children. It also reads the
 * checkpoints and action plans of the shown level. An edited action plan is stored, then
 * SendActionPlanTask runs for the place, and on success the plan list is read again. Every screen
 * opens through CRMMainActivity.addFragment, so the host must be that activity.
 */
package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.CRMOvourageCheckListActionPlanAdapter
import com.sollatra.FFTriathlon.adapters.crm.CRMOvourageCheckListCheckPointAdapter
import com.sollatra.FFTriathlon.adapters.crm.CRMOvourageCheckListStructureAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ActionPlanTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.CheckPointTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ChecklistSolutionsTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ChecklistStatusTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.SendActionPlanTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.ActionPlan
import com.sollatra.FFTriathlon.objects.crm.CheckPoint
import com.sollatra.FFTriathlon.objects.crm.ChecklistPlage
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * One level of the chosen place's structure tree, as synced for the team's time slot: the
 * sub-structures (a tap goes one level down), the checkpoints of this level (a tap opens the
 * QR scan that leads to the checkpoint's checklists) and the action plans on it (a tap updates
 * the plan: solution, comment, closed, escalated, sent at once). Rows are coloured by status.
 */
class ChecklistLevelFragment : BaseFragment() {
    private lateinit var mOvourage: Ovourage
    private lateinit var mPlage: ChecklistPlage
    /** The place chosen on the checklist home. */
    private lateinit var mStructure: OvourageStructure
    /** The level shown: the place itself, or one of its sub-structures. */
    private lateinit var mSelectedStructure: OvourageStructure
    /**
     * Passed on unchanged to deeper levels and to the scan screen.
     */
    private var mUpdateDate: Long = 0
    /**
     * Kept so that sendActionPlans can refresh the list after a send.
     */
    private lateinit var mActionPlanAdapter: CRMOvourageCheckListActionPlanAdapter

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage, plage: ChecklistPlage, structure: OvourageStructure, updateDate: Long): ChecklistLevelFragment {
            return ChecklistLevelFragment().apply {
                mOvourage = ovourage
                mPlage = plage
                mStructure = structure
                // At the top level, the level shown is the place itself.
                mSelectedStructure = structure
                mUpdateDate = updateDate
            }
        }

        /**
         * The colour of a checklist status: 1 valid green, 2 wrong red, -8 late orange, 0 not
         * filled grey, any other (unset, all) blue.
         */
        @JvmStatic
        fun getColor(status: Int): Int {
            // The literals are ARGB with full alpha. They exceed Int's range, so Kotlin reads them
            // as Long, and toInt gives the signed colour int. getColor(5) gives blue.
            return when (status) {
                1 -> 0xff2dcf7d.toInt()
                2 -> 0xffdc2233.toInt()
                -8 -> 0xffff9625.toInt()
                0 -> 0xffb1b1b1.toInt()
                else -> 0xff719ecf.toInt()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_ovourage_checklist_level, container, false)
    }

    override fun initComponents() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = mSelectedStructure.name

        val statuses = ChecklistStatusTableAdapter.getInstance(IApplication.mInstance)
        // The status is written onto each child object before the adapter gets them, so the row
        // colours match the table now.
        for (child in mSelectedStructure.children) {
            child.status = statuses.getStatus(mOvourage.id, child.id)
        }
        val listStructure = requireView().findViewById<RecyclerView>(R.id.listStructure)
        listStructure.layoutManager = LinearLayoutManager(activity)
        listStructure.adapter = CRMOvourageCheckListStructureAdapter(mSelectedStructure.children,
                object : CRMOvourageCheckListStructureAdapter.OnItemSelectedListener {
                    override fun onItemSelected(item: OvourageStructure) {
                        // newInstance sets the level back to the place; the apply then overrides
                        // it with the tapped child.
                        open(newInstance(mOvourage, mPlage, mStructure, mUpdateDate).apply { mSelectedStructure = item })
                    }
                })

        val listCheckPoint = requireView().findViewById<RecyclerView>(R.id.listCheckPoint)
        listCheckPoint.layoutManager = LinearLayoutManager(activity)
        listCheckPoint.adapter = CRMOvourageCheckListCheckPointAdapter(
                CheckPointTableAdapter.getInstance(IApplication.mInstance).get(mOvourage.id, mSelectedStructure.id),
                object : CRMOvourageCheckListCheckPointAdapter.OnItemSelectedListener {
                    override fun onItemSelected(item: CheckPoint) {
                        // Passes both the place and the level, along with the tapped checkpoint.
                        open(ChecklistScanFragment.newInstance(mOvourage, mPlage, mStructure, mSelectedStructure, mUpdateDate, item))
                    }
                })

        val listActionPlan = requireView().findViewById<RecyclerView>(R.id.listActionPlan)
        listActionPlan.layoutManager = LinearLayoutManager(activity)
        mActionPlanAdapter = CRMOvourageCheckListActionPlanAdapter(
                ActionPlanTableAdapter.getInstance(IApplication.mInstance).get(mOvourage.id, mSelectedStructure.id),
                object : CRMOvourageCheckListActionPlanAdapter.OnItemSelectedListener {
                    override fun onItemSelected(item: ActionPlan) {
                        updateActionPlan(item)
                    }
                })
        listActionPlan.adapter = mActionPlanAdapter
    }

    /** Asks the plan's update, then keeps it and sends it; the list then shows the server's plans. */
    private fun updateActionPlan(plan: ActionPlan) {
        val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
        // Solutions are read on each open, so the spinner shows the table's current rows.
        val solutions = ChecklistSolutionsTableAdapter.getInstance(IApplication.mInstance).getAll()
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_crm_action_plan, null)
        val spSolution = view.findViewById<Spinner>(R.id.spSolution)
        // activity!! throws if the dialog is asked for after detach.
        spSolution.adapter = ArrayAdapter(activity!!, android.R.layout.simple_spinner_dropdown_item, solutions.map { it.title })
        // Math.max(0, …) shows the first solution when the plan's solution is unset or unknown.
        // Sending then stores that first solution's id whenever the list is not empty.
        spSolution.setSelection(Math.max(0, solutions.indexOfFirst { it.id == plan.solutionId }))
        val edtComment = view.findViewById<EditText>(R.id.edtComment)
        edtComment.setText(plan.comment)
        val cbClose = view.findViewById<CheckBox>(R.id.cbClose)
        cbClose.text = translations.getTranslation("close", "Close").value
        cbClose.isChecked = plan.isClose
        val cbEscalade = view.findViewById<CheckBox>(R.id.cbEscalade)
        cbEscalade.text = translations.getTranslation("escalade", "Escalate").value
        cbEscalade.isChecked = plan.isEscalade
        AlertDialog.Builder(activity!!)
                .setTitle(plan.checkPointCatName + " - " + plan.checkpointName)
                .setView(view)
                .setNegativeButton(translations.getTranslation("cancel", "Cancel").value, null)
                .setPositiveButton(translations.getTranslation("send", "Send").value) { _, _ ->
                    if (solutions.isNotEmpty()) plan.solutionId = solutions[spSolution.selectedItemPosition].id
                    plan.comment = edtComment.text.toString()
                    plan.isClose = cbClose.isChecked
                    plan.isEscalade = cbEscalade.isChecked
                    // Stamped with the time of the send tap, whether or not anything changed.
                    plan.dateUpdated = System.currentTimeMillis()
                    // Stored before sending, so a failed send still keeps the edit in the table.
                    ActionPlanTableAdapter.getInstance(IApplication.mInstance).update(plan)
                    sendActionPlans()
                }
                .show()
    }

    private fun sendActionPlans() {
        val loading = LoadingDialog(activity)
        // Sends for the place (mStructure.id), not only for the level shown.
        SendActionPlanTask(activity!!, object : ApiListener<Any> {
            override fun onConnectionOpen(task: BaseTask<*>?) {
                loading.show()
            }

            override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
                loading.dismiss()
                // Read back from the table after the send, with the same ouvrage and level query
                // as initComponents.
                mActionPlanAdapter.setData(ActionPlanTableAdapter.getInstance(IApplication.mInstance).get(mOvourage.id, mSelectedStructure.id))
            }

            override fun onConnectionError(task: BaseTask<*>?, e: Exception?) {
                loading.dismiss()
                (activity as BaseActivity?)?.showNetworkError()
            }
        }, mOvourage.id, mStructure.id).execute()
    }

    /**
     * Adds into frame_main, passing the four slide animations in order.
     */
    private fun open(fragment: BaseFragment) {
        (activity as CRMMainActivity).addFragment(fragment, R.id.frame_main,
                R.anim.trans_right_to_left_in,
                R.anim.trans_right_to_left_out,
                R.anim.trans_left_to_right_in,
                R.anim.trans_left_to_right_out)
    }

    /**
     * Left empty: every listener here is set in initComponents.
     */
    override fun addListener() {
    }
}
