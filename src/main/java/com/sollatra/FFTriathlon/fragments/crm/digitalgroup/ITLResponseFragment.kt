/*
 * Shows the locally stored responses for one intel question in a searchable list. When the intel's
 * status is 2, it also lets the user edit, delete, split or merge the selected responses through
 * web-service tasks. The question, intel and group are lateinit fields that newInstance must set
 * before initComponents or loadData read them. loadData reloads the responses from the local
 * table, builds a new adapter, and resets the buttons and search box; it runs at start-up and
 * again after each task reports success or error through the ApiListener callbacks. Typing in the
 * search box runs a SearchTask that filters the loaded list off the main thread.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.adapters.crm.digital.ITLResponseAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelResponseTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.intel.DeleteResponsesTask
import com.sollatra.FFTriathlon.controls.ws.crm.intel.EditResponseTask
import com.sollatra.FFTriathlon.controls.ws.crm.intel.MergeResponsesTask
import com.sollatra.FFTriathlon.controls.ws.crm.intel.SplitResponseTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup
import com.sollatra.FFTriathlon.objects.crm.intel.Intel
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion
import com.sollatra.FFTriathlon.objects.crm.intel.IntelResponse
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.views.ScaledImageView

class ITLResponseFragment : BaseFragment(), ApiListener<Any> {

    //Data
    private var mSearchTask: SearchTask? = null
    /**
     * A new instance replaces this on every loadData, so the button handlers always read the
     * selection of the adapter currently on screen.
     */
    internal var mAdapter: ITLResponseAdapter? = null
    internal lateinit var mIntel: Intel
    private lateinit var mData: IntelQuestion
    private lateinit var mGroup: DigitalGroup
    /**
     * Full unfiltered result of the last loadData; SearchTask filters this list rather than the
     * adapter's data, so clearing the query brings every response back.
     */
    private var mResponses = ArrayList<IntelResponse>()
    /**
     * Shown when a task opens its connection and dismissed on success or error; it is made
     * non-cancelable so the back key does not close it while a task runs.
     */
    private var mLoadingDialog: LoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_digital_itl_responses, container, false)
    }

    /**
     * The loading dialog and layout manager are set up before loadData, which attaches the adapter
     * to the RecyclerView.
     */
    override fun initComponents() {
        (activity as BaseActivity).setNavTitle(mData.title)
        mLoadingDialog = LoadingDialog(activity!!)
        mLoadingDialog!!.setCancelable(false)
        view!!.findViewById<EditText>(R.id.edtSearch).setHint(TranslationsDataHelper.getInstance(activity!!).getTranslation("keywords", "keywords").getValue())
        val layoutManager = LinearLayoutManager(activity!!)
        view!!.findViewById<RecyclerView>(R.id.listQuestion).layoutManager = layoutManager
        loadData()
    }

    override fun loadData() {
        super.loadData()
        // The second argument is true only when the status is above 2, e.g. status 3 passes true
        // and status 2 passes false.
        mResponses = IntelResponseTableAdapter.getInstance(IApplication.mInstance!!).getByQuestionId(mData.id, mIntel.status > 2)
        val adapterCallback = object : ITLResponseAdapter.Callback {

            override fun onSelectedItemsChanged(selectedItems: ArrayList<IntelResponse>,
                                                response: IntelResponse) {
                // Enabling follows the selection count: with none, every button is off; with one,
                // edit, delete and split are on; with two or more, only delete and merge are on.
                // This keeps edit and split, which read only selectedItems[0], from running on a
                // multiple selection.
                if (selectedItems.size == 0) {
                    view!!.findViewById<ScaledImageView>(R.id.btnEdit).isEnabled = false
                    view!!.findViewById<ScaledImageView>(R.id.btnDelete).isEnabled = false
                    view!!.findViewById<ScaledImageView>(R.id.btnSplit).isEnabled = false
                    view!!.findViewById<ScaledImageView>(R.id.btnMerge).isEnabled = false
                } else if (selectedItems.size == 1) {
                    view!!.findViewById<ScaledImageView>(R.id.btnEdit).isEnabled = true
                    view!!.findViewById<ScaledImageView>(R.id.btnDelete).isEnabled = true
                    view!!.findViewById<ScaledImageView>(R.id.btnSplit).isEnabled = true
                    view!!.findViewById<ScaledImageView>(R.id.btnMerge).isEnabled = false
                } else {
                    view!!.findViewById<ScaledImageView>(R.id.btnEdit).isEnabled = false
                    view!!.findViewById<ScaledImageView>(R.id.btnDelete).isEnabled = true
                    view!!.findViewById<ScaledImageView>(R.id.btnSplit).isEnabled = false
                    view!!.findViewById<ScaledImageView>(R.id.btnMerge).isEnabled = true
                }
            }

        }
        // The adapter is told the list is editable only when the status is exactly 2, the same
        // test that shows the four buttons below.
        mAdapter = ITLResponseAdapter(mResponses, mIntel.status == 2, adapterCallback)
        view!!.findViewById<RecyclerView>(R.id.listQuestion).adapter = mAdapter
        // All buttons start disabled until the adapter reports a selection through the callback.
        view!!.findViewById<ScaledImageView>(R.id.btnEdit).isEnabled = false
        view!!.findViewById<ScaledImageView>(R.id.btnDelete).isEnabled = false
        view!!.findViewById<ScaledImageView>(R.id.btnSplit).isEnabled = false
        view!!.findViewById<ScaledImageView>(R.id.btnMerge).isEnabled = false
        view!!.findViewById<ScaledImageView>(R.id.btnEdit).visibility = if (mIntel.status == 2) View.VISIBLE else View.GONE
        view!!.findViewById<ScaledImageView>(R.id.btnDelete).visibility = if (mIntel.status == 2) View.VISIBLE else View.GONE
        view!!.findViewById<ScaledImageView>(R.id.btnSplit).visibility = if (mIntel.status == 2) View.VISIBLE else View.GONE
        view!!.findViewById<ScaledImageView>(R.id.btnMerge).visibility = if (mIntel.status == 2) View.VISIBLE else View.GONE
        // Once the watcher is attached, setText fires afterTextChanged synchronously and starts a
        // SearchTask; the block below cancels it, since the new adapter already holds the full
        // list.
        view!!.findViewById<EditText>(R.id.edtSearch).setText("")
        if (mSearchTask != null) {
            mSearchTask!!.cancel(true)
            mSearchTask = null
        }
    }

    override fun addListener() {
        view!!.findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Cancelling the previous task with cancel(true) stops AsyncTask from calling its
            // onPostExecute, so only the latest query's result reaches the adapter.
            override fun afterTextChanged(s: Editable?) {
                if (mSearchTask != null) {
                    mSearchTask!!.cancel(true)
                    mSearchTask = null
                }
                mSearchTask = SearchTask()
                mSearchTask!!.execute(view!!.findViewById<EditText>(R.id.edtSearch).text.toString())
            }
        })
        // Returning true consumes every editor action, but the keyboard is hidden only for
        // IME_NULL or the search action.
        view!!.findViewById<EditText>(R.id.edtSearch).setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                (activity as BaseActivity).hideKeyboard()
            }
            true
        }
        // The dialog is prefilled with the first selected response, and the false argument
        // disallows empty input; the task reports back to this fragment through the onConnection
        // callbacks.
        view!!.findViewById<ScaledImageView>(R.id.btnEdit).setOnClickListener {
            view ->
            MaterialDialog.Builder(activity!!)
                    .input(TranslationsDataHelper.getInstance(activity!!).getTranslation("response", "Response").getValue(), mAdapter!!.selectedItems[0]!!.response, false, MaterialDialog.InputCallback {
                        materialDialog, charSequence ->
                        EditResponseTask(activity!!, this, mIntel,
                                mAdapter!!.selectedItems[0]!!.responseId, charSequence.toString()).execute()
                    })
                    .positiveText(TranslationsDataHelper.getInstance(activity!!).getTranslation("ok", "OK").getValue())
                    .negativeText(TranslationsDataHelper.getInstance(activity!!).getTranslation("cancel", "Cancel").getValue())
                    .show()
        }
        // Delete and merge send the whole selection, while split sends only the first id, which
        // matches split being enabled only for a single selection.
        view!!.findViewById<ScaledImageView>(R.id.btnDelete).setOnClickListener {
            view -> DeleteResponsesTask(activity!!, this, mIntel, mAdapter!!.selectedItems).execute()
        }
        view!!.findViewById<ScaledImageView>(R.id.btnSplit).setOnClickListener {
            view -> SplitResponseTask(activity!!, this, mIntel, mAdapter!!.selectedItems[0]!!.responseId).execute()
        }
        view!!.findViewById<ScaledImageView>(R.id.btnMerge).setOnClickListener {
            view -> MergeResponsesTask(activity!!, this, mIntel, mAdapter!!.selectedItems).execute()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mSearchTask != null) {
            mSearchTask!!.cancel(true)
            mSearchTask = null
        }
    }

    override fun onConnectionOpen(task: BaseTask<*>?) {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.show()
        }
    }

    /**
     * The list is reloaded even on failure, so the screen again matches the local table and the
     * selection is cleared.
     */
    override fun onConnectionError(task: BaseTask<*>?, exception: Exception?) {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
        (activity as BaseActivity).showNetworkError()
        loadData()
    }

    /**
     * The returned data is ignored; the list is rebuilt from the local table through loadData.
     */
    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
        loadData()
    }

    inner class SearchTask : AsyncTask<String, Void, ArrayList<IntelResponse>>() {

        /**
         * An empty query keeps every response; otherwise a response stays when its lowercased text
         * contains the lowercased query, e.g. "bike" keeps "Mountain Bike". This runs on a
         * background thread that reads mResponses.
         */
        override fun doInBackground(vararg params: String): ArrayList<IntelResponse> {
            val data = ArrayList<IntelResponse>()
            for (response in mResponses) {
                if (!TextUtils.isEmpty(params[0])) {
                    if (!response.response.toLowerCase().contains(params[0].toLowerCase())) {
                        continue
                    }
                }
                data.add(response)
            }
            return data
        }

        /**
         * Runs on the main thread and replaces the adapter's data with the filtered list, then
         * refreshes it; the null checks skip this if no adapter has been built yet.
         */
        override fun onPostExecute(result: ArrayList<IntelResponse>) {
            super.onPostExecute(result)
            if (mAdapter != null) {
                mAdapter!!.data = result
            }
            if (mAdapter != null) {
                mAdapter!!.notifyDataSetChanged()
            }
        }

    }

    companion object {

        /**
         * Sets the three lateinit fields directly on the new fragment; creating it any other way
         * leaves them unset, and initComponents then fails when it reads mData.
         */
        @JvmStatic
        fun newInstance(group: DigitalGroup, intel: Intel, question: IntelQuestion): ITLResponseFragment {
            val fragment = ITLResponseFragment()
            fragment.mData = question
            fragment.mIntel = intel
            fragment.mGroup = group
            return fragment
        }

    }

}
