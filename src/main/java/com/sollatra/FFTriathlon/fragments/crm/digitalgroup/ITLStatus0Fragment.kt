/*
 * Edits a draft intel and its questions, then hands both to a save or publish task. mQuestions is
 * the one list shared with ITLStatus0QuestionAdapter. Each add or removal changes it in place and
 * then notifies the adapter at the matching position, which keeps the two in step. A question with
 * an id above 0 is removed through RemoveIntelQuestionTask, and it leaves the list only when
 * onConnectionSuccess gets that task back. A successful save or publish pops the back stack.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.adapters.crm.digital.ITLStatus0QuestionAdapter
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.intel.PublishIntelTask
import com.sollatra.FFTriathlon.controls.ws.crm.intel.RemoveIntelQuestionTask
import com.sollatra.FFTriathlon.controls.ws.crm.intel.SaveIntelQuestionTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup
import com.sollatra.FFTriathlon.objects.crm.intel.Intel
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * Intel step 0: writes a draft intel (its theme and questions), saves it, or publishes it to open
 * step 1. Saving and publishing go back to the previous screen.
 */
class ITLStatus0Fragment : BaseFragment(), ApiListener<Any> {

    /**
     * Set by newInstance. An id of 0 marks an intel that is not stored yet: it picks the "new
     * intel" title and skips reading questions.
     */
    private lateinit var mIntel: Intel
    /**
     * The adapter shows this list and the save and publish tasks send it. It is replaced by the
     * stored questions only while the adapter is first being built.
     */
    private var mQuestions = ArrayList<IntelQuestion>()
    /**
     * Null until the first initComponents. It is kept after that, so a rebuilt view gets the same
     * adapter and the same unsent edits.
     */
    private var mAdapter: ITLStatus0QuestionAdapter? = null
    /**
     * Made non-cancelable in initComponents, so it stays up from onConnectionOpen until success or
     * error dismisses it.
     */
    private var mLoadingDialog: LoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_digital_itl_status0, container, false)
    }

    override fun initComponents() {
        val translations = TranslationsDataHelper.getInstance(activity!!)
        (activity as BaseActivity).setNavTitle(if (mIntel.id == 0L) translations.getTranslation("crm_new_intel", "New intel").value else mIntel.title)
        mLoadingDialog = LoadingDialog(activity!!)
        mLoadingDialog!!.setCancelable(false)
        view!!.findViewById<EditText>(R.id.edtTitle).setText(mIntel.title)
        view!!.findViewById<EditText>(R.id.edtTitle).hint = translations.getTranslation("theme", "Theme").value
        view!!.findViewById<Button>(R.id.btnAddQuestion).text = translations.getTranslation("add_question", "Add a question").value
        view!!.findViewById<Button>(R.id.btnSave).text = translations.getTranslation("save", "Save").value
        view!!.findViewById<Button>(R.id.btnPublish).text = translations.getTranslation("publish", "Publish").value

        // A saved intel's questions are read once; edits then live in mQuestions until sent.
        if (mAdapter == null) {
            if (mIntel.id != 0L) {
                // Read only when the adapter is first built. Later rebuilds of the view keep the
                // edited list rather than reading the table again.
                mQuestions = IntelQuestionTableAdapter.getInstance(activity!!).getByIntelId(mIntel.id)
            }
            mAdapter = ITLStatus0QuestionAdapter(mQuestions, object : ITLStatus0QuestionAdapter.Callback {
                override fun onDeleteItem(question: IntelQuestion) {
                    // A question the server has is removed there first; a new one only here.
                    if (question.id > 0) {
                        RemoveIntelQuestionTask(activity!!, this@ITLStatus0Fragment, question).execute()
                    } else {
                        removeQuestion(question)
                    }
                }

                override fun onItemChanged(data: ArrayList<IntelQuestion>, question: IntelQuestion?) {
                }
            })
        }
        view!!.findViewById<RecyclerView>(R.id.listQuestion).layoutManager = LinearLayoutManager(activity)
        // The kept adapter is attached to each new RecyclerView.
        view!!.findViewById<RecyclerView>(R.id.listQuestion).adapter = mAdapter
    }

    override fun addListener() {
        view!!.findViewById<Button>(R.id.btnAddQuestion).setOnClickListener {
            val question = IntelQuestion()
            // The intel's current id is copied, which is 0 for an unsaved intel. The question's
            // own id is whatever IntelQuestion() gives it, and onDeleteItem removes it only
            // locally unless that id is above 0.
            question.intelId = mIntel.id
            mQuestions.add(question)
            // Notifies the last position because add appends. Example: with 3 questions already,
            // the new one sits at position 3.
            mAdapter!!.notifyItemInserted(mQuestions.size - 1)
        }
        view!!.findViewById<Button>(R.id.btnSave).setOnClickListener {
            // The theme is read from the field only on save or publish, and it is trimmed: "  Run
            // " becomes "Run".
            mIntel.title = view!!.findViewById<EditText>(R.id.edtTitle).text.toString().trim()
            SaveIntelQuestionTask(activity!!, this, mIntel, mQuestions).execute()
        }
        view!!.findViewById<Button>(R.id.btnPublish).setOnClickListener {
            mIntel.title = view!!.findViewById<EditText>(R.id.edtTitle).text.toString().trim()
            // Publish sends the same intel and list as save; only the task differs.
            PublishIntelTask(activity!!, this, mIntel, mQuestions).execute()
        }
    }

    private fun removeQuestion(question: IntelQuestion) {
        // indexOf compares with equals. A question not in the list gives -1, so removing it a
        // second time changes nothing.
        val position = mQuestions.indexOf(question)
        if (position >= 0) {
            mQuestions.removeAt(position)
            mAdapter!!.notifyItemRemoved(position)
        }
    }

    override fun onConnectionOpen(task: BaseTask<*>?) {
        mLoadingDialog?.show()
    }

    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        mLoadingDialog?.dismiss()
        if (task is RemoveIntelQuestionTask) {
            // The remove task carries the question it removed, so the list drops that entry only
            // after the server confirms.
            removeQuestion(task.question)
        } else {
            // Both save and publish end here.
            fragmentManager!!.popBackStack()
        }
    }

    override fun onConnectionError(task: BaseTask<*>?, exception: Exception?) {
        // The list is left as it was, so a question whose removal failed stays.
        mLoadingDialog?.dismiss()
        (activity as BaseActivity).showNetworkError()
    }

    companion object {
        /** intel: the draft to edit, or null for a new intel of the group. */
        @JvmStatic
        fun newInstance(group: DigitalGroup, intel: Intel?): ITLStatus0Fragment {
            val fragment = ITLStatus0Fragment()
            // A null intel becomes a new Intel. Only its groupId is set here; initComponents then
            // treats an id of 0 as new.
            fragment.mIntel = intel ?: Intel().apply { groupId = group.id }
            return fragment
        }
    }
}
