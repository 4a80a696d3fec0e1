/*
 * Shows a published intel's step, its questions from the local question table, and one button that
 * sends the task for the current status. loadData draws all of this from mIntel.status. Each
 * successful task reruns loadData while the view exists, so the step label, the list and the
 * button follow whatever status mIntel holds by then. At statuses 1 and 2 a response request is
 * also sent once the view is set up. The loading dialog covers each task from open to success or
 * error.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.digital.ITLStatus1QuestionAdapter
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.intel.CloseStep1Task
import com.sollatra.FFTriathlon.controls.ws.crm.intel.CloseStep2Task
import com.sollatra.FFTriathlon.controls.ws.crm.intel.GetIntelResponseTask
import com.sollatra.FFTriathlon.controls.ws.crm.intel.LaunchStep2Task
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup
import com.sollatra.FFTriathlon.objects.crm.intel.Intel
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * A published intel's questions, from step 1 on. A question opens its responses (step 1 to 3) or
 * its results (status 4); the button moves the intel on: close step 1, launch step 2, close step 2.
 */
class ITLStatus1Fragment : BaseFragment(), ApiListener<Any> {

    /**
     * Used only to open ITLResponseFragment when a question is clicked.
     */
    private lateinit var mGroup: DigitalGroup
    private lateinit var mIntel: Intel
    private var mLoadingDialog: LoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_digital_itl_status1, container, false)
    }

    override fun initComponents() {
        (activity as BaseActivity).setNavTitle(mIntel.title)
        mLoadingDialog = LoadingDialog(activity!!)
        mLoadingDialog!!.setCancelable(false)
        view!!.findViewById<RecyclerView>(R.id.listQuestion).layoutManager = LinearLayoutManager(activity)
        // loadData runs before the response request, so the stored questions show while that
        // request runs.
        loadData()
        // While responses come in or are sorted (steps 1 and 2), they are fetched again.
        if (mIntel.status == 1 || mIntel.status == 2) {
            GetIntelResponseTask(activity!!, this, mIntel.id).execute()
        }
    }

    override fun loadData() {
        super.loadData()
        val translations = TranslationsDataHelper.getInstance(activity!!)
        // Example: status 2 gives "Step 2", using the fallback text when no translation exists.
        view!!.findViewById<TextView>(R.id.tvStep).text = translations.getTranslation("step", "Step").value + " " + mIntel.status
        val questions = IntelQuestionTableAdapter.getInstance(activity!!).getByIntelId(mIntel.id)
        // A new adapter is built on each loadData with the current status. The flag it receives is
        // true only at status 2.
        view!!.findViewById<RecyclerView>(R.id.listQuestion).adapter = ITLStatus1QuestionAdapter(questions, mIntel.status == 2,
                object : ITLStatus1QuestionAdapter.Callback {
                    override fun onItemClick(question: IntelQuestion) {
                        // The status is read when the question is clicked, not when the adapter
                        // was built. Status 4 opens the results; any other status opens the
                        // responses screen.
                        val fragment = if (mIntel.status == 4) ITLResultFragment.newInstance(question)
                        else ITLResponseFragment.newInstance(mGroup, mIntel, question)
                        (activity as CRMMainActivity).addFragment(fragment, R.id.frame_main,
                                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
                    }
                })
        val btnNext = view!!.findViewById<Button>(R.id.btnNext)
        // The button is visible for statuses 1, 2 and 3 only; at 0, 4 or any other value it is
        // gone.
        btnNext.visibility = if (mIntel.status in 1..3) View.VISIBLE else View.GONE
        // Status 3 falls to else and gets "Close step 2". Other statuses also reach else, but the
        // button is hidden for them.
        btnNext.text = when (mIntel.status) {
            1 -> translations.getTranslation("close_step1", "Close step 1").value
            2 -> translations.getTranslation("launch_step2", "Launch step 2").value
            else -> translations.getTranslation("close_step2", "Close step 2").value
        }
    }

    override fun addListener() {
        view!!.findViewById<Button>(R.id.btnNext).setOnClickListener {
            // Status 2 launches step 2 with the intel's own step2Type. Any status outside 1 to 3
            // sends nothing.
            when (mIntel.status) {
                1 -> CloseStep1Task(activity!!, this, mIntel).execute()
                2 -> LaunchStep2Task(activity!!, this, mIntel, mIntel.step2Type).execute()
                3 -> CloseStep2Task(activity!!, this, mIntel).execute()
            }
        }
    }

    override fun onConnectionOpen(task: BaseTask<*>?) {
        mLoadingDialog?.show()
    }

    /** The step tasks have moved mIntel on; the screen follows. */
    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        mLoadingDialog?.dismiss()
        // A task can finish after the view is gone, and loadData needs the view.
        if (view != null) {
            loadData()
        }
    }

    override fun onConnectionError(task: BaseTask<*>?, exception: Exception?) {
        // mIntel and the screen stay as they were.
        mLoadingDialog?.dismiss()
        (activity as BaseActivity).showNetworkError()
    }

    companion object {
        @JvmStatic
        fun newInstance(group: DigitalGroup, intel: Intel): ITLStatus1Fragment {
            val fragment = ITLStatus1Fragment()
            fragment.mGroup = group
            fragment.mIntel = intel
            return fragment
        }
    }
}
