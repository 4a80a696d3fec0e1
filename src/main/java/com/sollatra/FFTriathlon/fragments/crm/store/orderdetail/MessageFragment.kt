/*
 * Shows the message thread for one store order and lets the user post a text message with an
 * optional attached file. The adapter is filled from the local message table, and sending,
 * attaching and read-marking all go through the callbacks below. A send task reports back through
 * this fragment as its ApiListener, and only its results update the dialog, the list and the
 * composer. The picked attachment path is kept in mFilePath until a send succeeds.
 */
package com.sollatra.FFTriathlon.fragments.crm.store.orderdetail

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.adapters.crm.store.OrderMessageAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.db.crm.store.MessageTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.StoreReadMessageTask
import com.sollatra.FFTriathlon.controls.ws.crm.StoreSendMessageTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreMessage
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.FileUtils
import kotlinx.android.synthetic.main.fragment_crm_store_order_message.view.*

class MessageFragment : BaseFragment(),
  OrderMessageAdapter.Callback, ApiListener<Any> {

  companion object {
    @JvmStatic
    fun newInstance(data: Store, order: StoreOrder): MessageFragment {
      // The store and order are set straight on the lateinit fields, so initComponents needs them
      // set before it runs.
      return MessageFragment().apply {
        this.mData = data
        this.mOrder = order
      }
    }
  }

  private lateinit var mData: Store
  private lateinit var mOrder: StoreOrder
  private lateinit var mAdapter: OrderMessageAdapter
  private lateinit var mLoadingDialog: LoadingDialog
  private var mFilePath: String? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    return inflater.inflate(R.layout.fragment_crm_store_order_message, container, false)
  }

  override fun initComponents() {
    mLoadingDialog = LoadingDialog(activity).apply {
      setCancelable(false)
    }

    // The reversed layout draws index 0 at the bottom, so the newest message, inserted at 0,
    // appears just above the composer.
    requireView().listMessage.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
    mAdapter = OrderMessageAdapter(MessageTableAdapter.getInstance(IApplication.mInstance).getByOrderId(mOrder.id, mData.isManager), mData, this)
    requireView().listMessage.adapter = mAdapter

    // An order status above 3 hides the composer, so the thread becomes read-only.
    requireView().layoutPostMessage.visibility = if (mOrder.status > 3) View.GONE else View.VISIBLE
  }

  override fun addListener() {
    requireView().btnSend.setOnClickListener {
      // Blank or whitespace-only text sends nothing, even when a file is attached; the trimmed
      // text is what gets sent.
      if (requireView().edtMessage.text.toString().trim().isNotEmpty()) {
        StoreSendMessageTask(activity!!, this, mOrder, requireView().edtMessage.text.toString().trim(), mFilePath).execute()
      }
    }

    requireView().btnAttachment.setOnClickListener {
      if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        chooseFile()
      } else {
        // The permission result handler ignores this request code and simply checks the permission
        // again.
        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 20)
      }
    }
  }

  private fun chooseFile() {
    // Any file type is tried first; if no app handles GET_CONTENT, the fallback is an image picker
    // with the same request code.
    try {
      startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).apply {
        type = "*/*"
      }, 100)
    } catch (ex: ActivityNotFoundException) {
      startActivityForResult(Intent(Intent.ACTION_PICK).apply {
        type = "image/*"
      }, 100)
    }
  }

  // Opens the picker only if the permission is now granted, so a denial does nothing.
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      chooseFile()
    }
  }

  override fun onItemClick(item: StoreMessage) {
    try {
      if (!TextUtils.isEmpty(item.file)) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.file)))
      }
    } catch (ex: ActivityNotFoundException) {
      // Ignore
    }
  }

  override fun onItemVisible(item: StoreMessage) {
    // Only messages sent by the other side are marked as read
    if (!item.isRead
      && ((item.isAdmin && !mData.isManager) || (!item.isAdmin && mData.isManager))) {
      // The whole adapter list is passed, not just this item, so the task gets every loaded
      // message of the order.
      StoreReadMessageTask(activity!!, this, mOrder, mAdapter.data).execute()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // The request code isn't checked, so any successful result with a resolvable URI sets the
    // attachment. If the URI doesn't resolve, the earlier path stays, and the button stays
    // selected.
    if (resultCode == Activity.RESULT_OK) {
      if (data!!.data != null) {
        FileUtils.getFile(activity, data.data)?.let {
          mFilePath = it.path
        }
      }

      requireView().btnAttachment.isSelected = (mFilePath != null)
    }
  }

  // Only sending shows the blocking dialog; read-marking runs without any UI.
  override fun onConnectionOpen(task: BaseTask<*>?) {
    if (task is StoreSendMessageTask) mLoadingDialog.show()
  }

  override fun onConnectionError(task: BaseTask<*>?, exception: Exception?) {
    if (task is StoreSendMessageTask) {
      mLoadingDialog.dismiss()

      (activity as BaseActivity).showNetworkError()
    }
  }

  // Results from the read task are ignored here.
  override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
    if (task is StoreSendMessageTask) {
      mLoadingDialog.dismiss()

      // The new message goes in at index 0, and the list scrolls back to 0 below, so it stays in
      // view. The text, the attachment and its button state are then reset for the next message.
      mAdapter.data.add(0, data as StoreMessage)
      mAdapter.notifyDataSetChanged()

      requireView().edtMessage.setText("")
      mFilePath = null
      requireView().btnAttachment.isSelected = false
      requireView().listMessage.scrollToPosition(0)
    }
  }
}
