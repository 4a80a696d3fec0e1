/*
 * Lets a user rate a store order from one to five stars, with a comment box shown only for ratings
 * of two or less, and submits the result through StoreSendEvalTask. newInstance supplies the store
 * and order. initComponents fills the translated labels and the saved comment, takes the order's
 * saved eval as the rating when none is held yet, and ends by calling loadData. loadData redraws
 * the stars and enables or locks editing from the order status. The fragment is the task's
 * listener: a non-cancelable loading dialog covers the request, and a successful reply runs
 * loadData again with the same rating.
 */
package com.sollatra.FFTriathlon.fragments.crm.store.orderdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.ws.crm.StoreSendEvalTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

class EvalFragment : BaseFragment(), ApiListener<Any> {

    private lateinit var mLoadingDialog: LoadingDialog

    private lateinit var mData: Store
    private lateinit var mOrder: StoreOrder
    /**
     * A value of -1 means no rating is held yet, so initComponents replaces it with the order's
     * eval. Only values above 0 let Send start a request.
     */
    private var mRate = -1

    companion object {
        @JvmStatic
        fun newInstance(data: Store, order: StoreOrder) =
            EvalFragment().apply {
                // These lateinit fields are set only here, so the fragment must be created through
                // newInstance. Reading them before that throws
                // UninitializedPropertyAccessException.
                mData = data
                mOrder = order
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_crm_store_order_eval, container, false)
    }

    override fun initComponents() {

        mLoadingDialog = LoadingDialog(activity)
        mLoadingDialog.isCancelable = false

        requireView().findViewById<TextView>(R.id.tvRateHeader).text =
            TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("order_eval_title", "order_eval_title").value
        requireView().findViewById<Button>(R.id.btnSend).text =
            TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("send", "Send").value
        requireView().findViewById<TextView>(R.id.tvCommentHeader).text =
            TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("comment", "Comment").value

        requireView().findViewById<EditText>(R.id.edtComment).setText(mOrder.evalComment)
        // Moves the cursor to the end of the prefilled comment instead of leaving it at the start.
        requireView().findViewById<EditText>(R.id.edtComment).setSelection(
            requireView().findViewById<EditText>(R.id.edtComment).text.length
        )

        // If this instance already holds a rating, it is kept when initComponents runs again,
        // rather than being reset to the order's saved eval.
        if (mRate < 0) {
            mRate = mOrder.eval
        }

        loadData()
    }

    /**
     * Marks the first rate children of layoutRate as selected, so 3 selects children 0, 1 and 2. A
     * rate of 0 or -1 selects none, and because it is not above 2 it also shows the comment box.
     */
    private fun updateRate(rate: Int) {
        mRate = rate

        for (i in 0 until requireView().findViewById<LinearLayout>(R.id.layoutRate).childCount) {
            requireView().findViewById<LinearLayout>(R.id.layoutRate).getChildAt(i).isSelected =
                i < rate
        }

        // A comment is only asked for low ratings
        if (rate > 2) {
            // hideComment also clears the text, so a comment typed at rating 2 is gone after
            // switching to rating 3 and is sent empty.
            hideComment()
        } else {
            showComment()
        }

        // The key is built from the rating, so rating 4 looks up "order_eval4" with
        // "order_eval_title4" as the fallback.
        requireView().findViewById<TextView>(R.id.tvOrderEval).text =
            TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("order_eval$mRate", "order_eval_title$mRate").value
    }

    fun showComment() {
        requireView().findViewById<TextView>(R.id.tvCommentHeader).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.edtComment).visibility = View.VISIBLE
    }

    fun hideComment() {
        requireView().findViewById<TextView>(R.id.tvCommentHeader).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.edtComment).setText("")
        requireView().findViewById<EditText>(R.id.edtComment).visibility = View.GONE
    }

    override fun addListener() {

        requireView().findViewById<ImageView>(R.id.star1)
            .setOnClickListener {
                updateRate(1)
                showComment()
            }
        requireView().findViewById<ImageView>(R.id.star2)
            .setOnClickListener {
                updateRate(2)
                showComment()
            }
        requireView().findViewById<ImageView>(R.id.star3)
            .setOnClickListener {
                updateRate(3)
                hideComment()
            }
        requireView().findViewById<ImageView>(R.id.star4)
            .setOnClickListener {
                updateRate(4)
                hideComment()
            }
        requireView().findViewById<ImageView>(R.id.star5)
            .setOnClickListener {
                updateRate(5)
                hideComment()
            }

        requireView().findViewById<Button>(R.id.btnSend)
            .setOnClickListener {

                // Taps are ignored while no star is chosen. The comment is trimmed, and it is
                // always empty for ratings above 2 because hideComment cleared it.
                if (mRate > 0) {
                    StoreSendEvalTask(
                        activity!!,
                        this,
                        mOrder,
                        mRate,
                        requireView().findViewById<EditText>(R.id.edtComment).text.toString().trim()
                    ).execute()
                }
            }

    }

    override fun loadData() {
        super.loadData()

        updateRate(mRate)

        // Orders with status 3 or lower stay editable. A higher status, for example 4, hides Send,
        // disables every star and makes the comment read-only, while still showing the current
        // rating.
        if (mOrder.status <= 3) {
            requireView().findViewById<Button>(R.id.btnSend).visibility = View.VISIBLE

            requireView().findViewById<ImageView>(R.id.star1).isEnabled = true
            requireView().findViewById<ImageView>(R.id.star2).isEnabled = true
            requireView().findViewById<ImageView>(R.id.star3).isEnabled = true
            requireView().findViewById<ImageView>(R.id.star4).isEnabled = true
            requireView().findViewById<ImageView>(R.id.star5).isEnabled = true

            requireView().findViewById<EditText>(R.id.edtComment).isFocusable = true
            requireView().findViewById<EditText>(R.id.edtComment).isFocusableInTouchMode = true

        } else {
            requireView().findViewById<Button>(R.id.btnSend).visibility = View.GONE

            requireView().findViewById<ImageView>(R.id.star1).isEnabled = false
            requireView().findViewById<ImageView>(R.id.star2).isEnabled = false
            requireView().findViewById<ImageView>(R.id.star3).isEnabled = false
            requireView().findViewById<ImageView>(R.id.star4).isEnabled = false
            requireView().findViewById<ImageView>(R.id.star5).isEnabled = false

            requireView().findViewById<EditText>(R.id.edtComment).isFocusable = false
            requireView().findViewById<EditText>(R.id.edtComment).isFocusableInTouchMode = false

        }
    }

    /**
     * The dialog was made non-cancelable in initComponents, so only the error and success
     * callbacks close it.
     */
    override fun onConnectionOpen(task: BaseTask<*>?) {
        mLoadingDialog.show()
    }

    override fun onConnectionError(task: BaseTask<*>?, exception: Exception?) {
        mLoadingDialog.dismiss()

        (activity as BaseActivity).showNetworkError()
    }

    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        mLoadingDialog.dismiss()

        // Redraws from mRate and re-checks mOrder.status, so after a send the view reflects
        // whatever that order object now holds.
        loadData()
    }
}
