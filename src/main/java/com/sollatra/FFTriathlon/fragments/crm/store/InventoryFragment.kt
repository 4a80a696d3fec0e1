/*
 * Lets the user scan a product code for one store and then opens that product's inventory screen.
 * A click on the scan button checks camera permission. If it is granted, ScannerActivity starts
 * with request code 1001; if not, permission is requested with code 10, and
 * onRequestPermissionsResult starts the scan once the user grants it. onActivityResult reads the
 * scanned string, looks up the product by store id, code and the store's manager flag, then either
 * adds InventoryProductFragment or shows a no_result alert. mData must be set through newInstance
 * before a result can be handled.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.ScannerActivity
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.ProductTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import kotlinx.android.synthetic.main.fragment_crm_store_inventory.*

class InventoryFragment : BaseFragment() {
    // Only newInstance assigns this lateinit field. If onActivityResult reads it before then, it
    // throws UninitializedPropertyAccessException.
    private lateinit var mData: Store
    private var mView: View? = null
    private var isFromCart = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The root view is inflated once and the same instance is returned on later onCreateView
        // calls, so the view keeps its state.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_store_inventory, container, false)
        }

        return mView
    }

    override fun initComponents() {
        // The `!!` throws if no translation entry comes back for the scann key.
        btnScan.text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("scann", "scann")!!.value
    }

    override fun addListener() {
        btnScan.setOnClickListener {
            // `activity!!` throws if the fragment is detached when the click arrives.
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED)
                onScan()
            else {
                // Code 10 must match the branch in onRequestPermissionsResult, or the scan won't
                // start after access is granted.
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 10)
            }
        }
    }

    private fun onScan() {
        val intent = Intent(activity, ScannerActivity::class.java)

        intent.putExtra("mode", 1)

        // Because this is started from the fragment, the result comes back to this fragment's
        // onActivityResult under code 1001.
        startActivityForResult(intent, 1001)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            10 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first entry is checked because one permission was requested. A
                    // denial just leaves the screen as it is.
                    onScan()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled scans, other request codes and a null intent are all ignored.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            val qrCode = data.getStringExtra("data")
            val product = ProductTableAdapter.getInstance(IApplication.mInstance).getByQrCode(mData.id, qrCode, mData.isManager)
            // A null lookup means no product matched the code for this store, so an alert is shown
            // instead of navigating.
            if (product != null) {
                (activity as CRMMainActivity).addFragment(InventoryProductFragment.newInstance(mData, product, false), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
            } else {
                (activity as BaseActivity).showAlert(TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("no_result", "no_result")!!.value)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(data: Store, isFromCart: Boolean) = InventoryFragment().apply {
            this.mData = data
            this.isFromCart = isFromCart
        }
    }
}
