/*
 * Sends the typed code with AccessTask. When the code is accepted and the intel has its results,
 * it chains a GetResultsTask whose reply fills the pager. Both tasks report to this fragment, so
 * onConnectionSuccess tells them apart by task type, and the one loading dialog shows for each.
 * mAccessResult carries the access reply from the first task to the pages built after the second.
 */
package com.sollatra.FFTriathlon.fragments.crmintel

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.ws.intel.AccessTask
import com.sollatra.FFTriathlon.controls.ws.intel.GetResultsTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion

/**
 * An external participant's way into an intel: the access code given with it opens the intel.
 * Once the intel has its results (status 4), each question's results show as a page; a refused
 * code or an intel still under way is told in an alert.
 */
class AccessFragment : BaseFragment(), ApiListener<Any> {

    private lateinit var mLoadingDialog: LoadingDialog
    /**
     * Set just before GetResultsTask starts, so the page builder can read it when the results
     * arrive.
     */
    private lateinit var mAccessResult: AccessTask.AccessResult

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crmintel_access, container, false)
    }

    override fun initComponents() {
        // Not cancelable; every success and error callback dismisses it.
        mLoadingDialog = LoadingDialog(activity as Context)
        mLoadingDialog.setCancelable(false)
    }

    override fun addListener() {
        requireView().findViewById<View>(R.id.btnAccess).setOnClickListener {
            // The code is trimmed; an empty code sends nothing and shows no message.
            val code = requireView().findViewById<EditText>(R.id.edtCode).text.toString().trim()
            if (code.isNotEmpty()) {
                AccessTask(activity as Context, this, code).execute()
            }
        }
    }

    override fun onConnectionOpen(task: BaseTask<*>?) {
        mLoadingDialog.show()
    }

    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        mLoadingDialog.dismiss()
        if (task is AccessTask) {
            // A null reply means the code was refused.
            val result = data as AccessTask.AccessResult?
            if (result == null) {
                (activity as BaseActivity).showAlert(getString(R.string.crmintel_refused))
            } else if (result.status == 4) {
                mAccessResult = result
                // The results are asked for with the code carried in the reply, which !! requires
                // to be present.
                GetResultsTask(activity as Context, this, result.code!!).execute()
            } else {
                (activity as BaseActivity).showAlert(result.title + "\n" + getString(R.string.crmintel_no_results))
            }
        } else {
            // Any task other than AccessTask here is the GetResultsTask started above, and its
            // reply is cast unchecked to the question list.
            @Suppress("UNCHECKED_CAST")
            val questions = data as ArrayList<IntelQuestion>
            // Builds one Status4Fragment page per question. Each page gets the access result, its
            // own question and the whole list. A later results reply replaces the adapter and its
            // pages.
            requireView().findViewById<ViewPager>(R.id.pager).adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment = Status4Fragment.newInstance(mAccessResult, questions[position], questions)

                override fun getCount(): Int = questions.size
            }
        }
    }

    override fun onConnectionError(task: BaseTask<*>?, e: Exception?) {
        // Dismissed first, so the dialog does not stay over the network error.
        mLoadingDialog.dismiss()
        (activity as BaseActivity).showNetworkError()
    }
}
