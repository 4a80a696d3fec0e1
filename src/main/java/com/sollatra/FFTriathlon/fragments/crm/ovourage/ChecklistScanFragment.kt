/*
 * Gates a checklist behind scanning the checkpoint's QR code. newInstance fills the fields, and
 * the scan button checks camera permission: if it is already granted it launches ScannerActivity
 * for result code 1001, otherwise it requests the permission with code 10 and scans once that is
 * granted. A returned code that equals the checkpoint id loads the checklist rows for the ovourage
 * and checkpoint, then pushes ChecklistFragment. initComponents and addListener read view with !!,
 * so they need the view inflated by onCreateView first.
 */
package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.ScannerActivity
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.CheckListTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.CheckPoint
import com.sollatra.FFTriathlon.objects.crm.ChecklistPlage
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import java.util.Date

class ChecklistScanFragment : BaseFragment() {
    /**
     * These lateinit fields are set only in newInstance; a fragment built any other way throws
     * when a handler reads them.
     */
    private lateinit var mOvourage: Ovourage
    private lateinit var mSelectedPlage: ChecklistPlage
    private lateinit var mStructure: OvourageStructure
    private lateinit var mSelectedStructure: OvourageStructure
    private lateinit var mCheckPoint: CheckPoint
    private var mSynchronizedDate: Long = 0

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage, plage: ChecklistPlage, structure: OvourageStructure, selectedStructure: OvourageStructure, date: Long, checkpoint: CheckPoint): ChecklistScanFragment {
            return ChecklistScanFragment().apply {
                mOvourage = ovourage
                mSelectedPlage = plage
                mStructure = structure
                mSelectedStructure = selectedStructure
                mSynchronizedDate = date
                mCheckPoint = checkpoint
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_crm_ovourage_checklist_scan_qrcode, container, false)
        return view
    }

    override fun initComponents() {
        val btnScan = view!!.findViewById<Button>(R.id.btnScan)

        val lblScan = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("scan", "Scan Qrcode")

        // The !! throws if the translation lookup returns null.
        btnScan.text = lblScan!!.value
    }

    override fun addListener() {
        val btnScan = view!!.findViewById<Button>(R.id.btnScan)

        btnScan.setOnClickListener {
            // With the permission already held the scanner opens at once; otherwise the tap only
            // asks for it.
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                onScan()
            } else {
                // Request code 10 must match the branch in onRequestPermissionsResult, which
                // starts the scan after a grant.
                ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.CAMERA), 10)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The scanned text comes back under the "data" extra; data!! throws if the
                    // result is OK without an intent.
                    val qrcode = data!!.getStringExtra("data")
                    // The match is an exact string comparison: checkpoint id 42 accepts only "42",
                    // not "042" or " 42". A mismatch or a cancelled scan does nothing.
                    if (qrcode == mCheckPoint.id.toString()) {
                        val checkListTableAdapter = CheckListTableAdapter.getInstance(IApplication.mInstance)
                        // Rows are looked up by both the ovourage id and the checkpoint id.
                        val checkListModels = checkListTableAdapter.get(mOvourage.id, mCheckPoint.id)
                        // Show ChecklistFragment
                        (activity as CRMMainActivity).addFragment(ChecklistFragment.newInstance(mOvourage, mSelectedPlage, mStructure, mSelectedStructure, Date().time, checkListModels), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)

                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            10 -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onScan()
                }
            }
        }
    }

    private fun onScan() {
        val intent = Intent(activity!!, ScannerActivity::class.java)
        intent.putExtra("mode", 1)
        // Request code 1001 must match the branch in onActivityResult that reads the scanned code.
        startActivityForResult(intent, 1001)
    }
}
