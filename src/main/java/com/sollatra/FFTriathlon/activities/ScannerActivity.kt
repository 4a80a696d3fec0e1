package com.sollatra.FFTriathlon.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import com.sollatra.FFTriathlon.R

/**
 * STAND-IN SCANNER: the camera scan can't be had here, so the code is typed in a text field and
 * OK returns it. Started with extra "mode" (1 = QR code, the only one used); returns RESULT_OK
 * with the code in extra "data", or RESULT_CANCELED on back.
 */
class ScannerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("data", findViewById<EditText>(R.id.edtCode).text.toString().trim()))
            finish()
        }
    }
}
