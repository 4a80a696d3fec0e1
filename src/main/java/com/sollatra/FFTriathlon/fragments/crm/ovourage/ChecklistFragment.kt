/*
 * Shows the checklists of one checkpoint above the items of the chosen checklist, and saves each
 * answer as it is given. newInstance passes the ouvrage, the time slot, the place, the level
 * shown, the scan date and the checklists. Choosing a checklist reads its items from the check
 * table and gives the lower list a new ItemAdapter for them. Every OK or Wrong tap and every
 * comment edit goes through onItemChanged, which writes the item and its checklist at once, so
 * there is no separate save. Send runs SendChecklistTask for the ouvrage and place. On success it
 * clears the items and reloads the checklists of the same checkpoints from the table.
 */
package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.adapters.crm.CRMOvourageCheckListAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.CheckListCheckTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.CheckListTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.SendChecklistTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.CheckList
import com.sollatra.FFTriathlon.objects.crm.ChecklistCheck
import com.sollatra.FFTriathlon.objects.crm.ChecklistPlage
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * The checklists of a scanned checkpoint, coloured by status, under the level's name. date is
 * when the checkpoint was scanned, the checking's start. A checklist opens its items: each is
 * checked valid or wrong, with a comment, and kept at once in the checklist tables, the
 * checklist ending then. Send sends the ended checklists (SendChecklistTask marks them sent).
 */
class ChecklistFragment : BaseFragment() {
    private lateinit var mOvourage: Ovourage
    private lateinit var mPlage: ChecklistPlage
    private lateinit var mStructure: OvourageStructure
    private lateinit var mSelectedStructure: OvourageStructure
    /**
     * The scan time, used as startDate for a checklist that has none yet.
     */
    private var mDate: Long = 0
    /**
     * Their checkPointIds choose what is reloaded after a send.
     */
    private var mCheckLists = ArrayList<CheckList>()
    private lateinit var mAdapter: CRMOvourageCheckListAdapter
    /**
     * Assigned in initComponents just after mAdapter is built. The selection listener reads it
     * only on a tap, so it is set by then.
     */
    private lateinit var mListItems: RecyclerView

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage, plage: ChecklistPlage, structure: OvourageStructure, selectedStructure: OvourageStructure,
                        date: Long, checkLists: ArrayList<CheckList>): ChecklistFragment {
            return ChecklistFragment().apply {
                mOvourage = ovourage
                mPlage = plage
                mStructure = structure
                mSelectedStructure = selectedStructure
                mDate = date
                mCheckLists = checkLists
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_ovourage_checklist, container, false)
    }

    override fun initComponents() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = mSelectedStructure.name
        val list = requireView().findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(activity)
        mAdapter = CRMOvourageCheckListAdapter(mCheckLists, object : CRMOvourageCheckListAdapter.OnItemSelectedListener {
            override fun onItemSelected(item: CheckList) {
                // Items are read fresh from the table on each choice, so earlier answers show
                // again.
                mListItems.adapter = ItemAdapter(item, CheckListCheckTableAdapter.getInstance(IApplication.mInstance).get(item.id))
            }
        })
        list.adapter = mAdapter
        mListItems = requireView().findViewById(R.id.listItems)
        mListItems.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<Button>(R.id.btnSend).text =
                TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("send", "Send").value
    }

    override fun addListener() {
        requireView().findViewById<View>(R.id.btnSend).setOnClickListener {
            // A new loading dialog is made for each tap.
            val loading = LoadingDialog(activity)
            // activity!! throws if the tap comes after detach.
            SendChecklistTask(activity!!, object : ApiListener<Any> {
                override fun onConnectionOpen(task: BaseTask<*>?) {
                    loading.show()
                }

                override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
                    loading.dismiss()
                    // The items shown belong to checklist objects that the reload replaces, so the
                    // list is cleared.
                    mListItems.adapter = null
                    // Each distinct checkpoint id is queried once. Three checklists on checkpoint
                    // 7 give one read of the ouvrage's checklists for 7. mCheckLists itself is not
                    // replaced.
                    mAdapter.setData(mCheckLists.map { it.checkPointId }.distinct().flatMap {
                        CheckListTableAdapter.getInstance(IApplication.mInstance).get(mOvourage.id, it)
                    })
                }

                override fun onConnectionError(task: BaseTask<*>?, e: Exception?) {
                    loading.dismiss()
                    (activity as BaseActivity?)?.showNetworkError()
                }
            }, mOvourage.id, mStructure).execute()
        }
    }

    /**
     * Keeps an item's answer, and ends its checklist now for the time slot's team: wrong when
     * one of its items is.
     */
    private fun onItemChanged(checkList: CheckList, item: ChecklistCheck, items: List<ChecklistCheck>) {
        // Marks the item as changed before it is written.
        item.isUpdate = true
        CheckListCheckTableAdapter.getInstance(IApplication.mInstance).update(item)
        // Only the first change sets the start. Later changes keep it.
        if (checkList.startDate == 0L) checkList.startDate = mDate
        // The end moves to the time of every change.
        checkList.endDate = System.currentTimeMillis()
        checkList.team = mPlage.type
        // Item statuses [1, 0, 2] give 2. [1, 1, 0] give 1, even with an item not yet answered.
        checkList.status = if (items.any { it.status == 2 }) 2 else 1
        CheckListTableAdapter.getInstance(IApplication.mInstance).update(checkList)
        // The whole list is redrawn so the checklist row shows its new colour.
        mAdapter.notifyDataSetChanged()
    }

    private inner class ItemAdapter(private val checkList: CheckList, private val items: List<ChecklistCheck>) :
            RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crm_ovourage_checklist_check, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.text
            // OK is green only at status 1 and Wrong is red only at status 2; otherwise each takes
            // getColor(0), grey.
            holder.btnOk.setBackgroundColor(ChecklistLevelFragment.getColor(if (item.status == 1) 1 else 0))
            holder.btnWrong.setBackgroundColor(ChecklistLevelFragment.getColor(if (item.status == 2) 2 else 0))
            // setText fires the holder's TextWatcher. It writes only when the text differs from
            // the comment of the item at adapterPosition.
            holder.edtComment.setText(item.comment)
        }

        override fun getItemCount(): Int = items.size

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The views are looked up once per holder, not on every bind.
             */
            val btnOk: TextView = view.findViewById(R.id.btnOk)
            val btnWrong: TextView = view.findViewById(R.id.btnWrong)
            val edtComment: EditText = view.findViewById(R.id.edtComment)

            init {
                val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
                btnOk.text = translations.getTranslation("valid", "OK").value
                btnWrong.text = translations.getTranslation("wrong", "Wrong").value
                // The listeners are set once and find their item through adapterPosition at tap
                // time, so a recycled holder acts on the row it shows.
                btnOk.setOnClickListener { setStatus(1) }
                btnWrong.setOnClickListener { setStatus(2) }
                edtComment.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable) {
                        // NO_POSITION while the holder is not bound to a row; the edit is then
                        // ignored.
                        if (adapterPosition == RecyclerView.NO_POSITION) return
                        val item = items[adapterPosition]
                        // A null comment counts as empty, so an empty field on an item with no
                        // comment is not a change.
                        if (s.toString() != (item.comment ?: "")) {
                            item.comment = s.toString()
                            onItemChanged(checkList, item, items)
                        }
                    }
                })
            }

            private fun setStatus(status: Int) {
                if (adapterPosition == RecyclerView.NO_POSITION) return
                // The status is set before onItemChanged, so the checklist's status counts it.
                items[adapterPosition].status = status
                onItemChanged(checkList, items[adapterPosition], items)
                // Rebinds only this row to recolour its two buttons.
                notifyItemChanged(adapterPosition)
            }
        }
    }
}
