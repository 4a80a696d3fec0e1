/*
 * Shows a full-screen list of documents and passes the one the user taps to the delegate. The list
 * is wired into the RecyclerView in onCreate, and show sizes the window to fill the screen before
 * it appears.
 */
package com.sollatra.FFTriathlon.dialogs.crm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.adapters.crm.OvourageDocAdapter
import com.sollatra.FFTriathlon.objects.crm.Doc

import java.util.ArrayList

class OvourageDocDialog(private val activity: Activity, var data: ArrayList<Doc>, var delegate: Delegate?) : Dialog(activity, R.style.FullScreenDialog2) {

    private var mAdapter: OvourageDocAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ovourage_docs)

        // The tap is only forwarded and nothing here dismisses the dialog, so the dialog stays
        // open after a selection. With a null delegate, taps do nothing.
        mAdapter =  OvourageDocAdapter(data, object: OvourageDocAdapter.OnItemClickListener {
            override fun onItemClick(doc: Doc) {
                delegate?.onDocSelected(doc)
            }
        })

        val mLayoutManager = LinearLayoutManager(activity)

        this.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        this.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

    }

    override fun show() {
        //
        // custom fullscreen layout params
        //
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The layout is set before super.show so the window opens at full size.
        super.show()
    }

    interface Delegate {
        fun onDocSelected(doc: Doc)
    }
}
