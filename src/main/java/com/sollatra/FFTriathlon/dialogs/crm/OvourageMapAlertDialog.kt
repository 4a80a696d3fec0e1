/*
 * Asks the user to confirm a location change for an Ovourage, showing the given address with
 * translated message and button labels. The dialog cannot be cancelled with the back key or an
 * outside touch, so it closes only through its two buttons. OK dismisses it and then hands the
 * Ovourage to the delegate, while Cancel only dismisses.
 */
package com.sollatra.FFTriathlon.dialogs.crm

import android.content.Context
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

class OvourageMapAlertDialog(context: Context, var data: Ovourage, var address: CharSequence, var delegate: Delegate?) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setCancelable(false)
        // Android requires requestWindowFeature to be called before setContentView and throws
        // otherwise.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.dialog_ovourage_map_alert)

        findViewById<TextView>(R.id.tvMessage).text =
            TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("map_change_location", "map_change_location").value

        findViewById<TextView>(R.id.tvAddress).text = address

        findViewById<TextView>(R.id.btnOk).text =
            TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("ok", "OK").value

        findViewById<TextView>(R.id.btnCancel).text =
            TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("cancel", "Cancel").value

        findViewById<TextView>(R.id.btnOk).setOnClickListener {
            dismiss()
            // The delegate is called after dismiss, so it receives the data while the dialog is
            // already closing.
            delegate?.onConfirm(data)
        }

        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }

    interface Delegate {
        fun onConfirm(ovourage: Ovourage)
    }
}
