/*
 * The dialog keeps no selection of its own. The adapter gets the list, the starting structure and
 * both flags, and OK reads adapter.selectedStructure at the moment of the tap. Views and adapter
 * exist only once onCreate has run on the first show. Cancel only dismisses. Because delegate is
 * optional, OK with a null delegate just closes.
 */
package com.sollatra.FFTriathlon.dialogs.crm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.adapters.crm.CRMOvourageCheckListStructureRootItemAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * Picks one structure in a tree of them (roots with their open children). isSelectable lets
 * rows be ticked at all, isEmptyChildSelectable lets a child without children be ticked. OK gives
 * the ticked structure (the one passed in when nothing else was ticked) to the delegate.
 */
class OvourageStructureChosenDialog(activity: Activity,
                                    private val data: ArrayList<OvourageStructure>,
                                    private val selectedStructure: OvourageStructure?,
                                    private val isSelectable: Boolean,
                                    private val isEmptyChildSelectable: Boolean,
                                    private val delegate: Delegate?) : Dialog(activity) {

    interface Delegate {
        fun onConfirm(structure: OvourageStructure?)
    }

    /**
     * The feature request has to come before setContentView, since a Dialog refuses it once
     * content is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_ovourage_structure_chosen)

        // The adapter stays local. The OK click lambda below captures it, and that capture is the
        // only path by which the chosen structure reaches the delegate.
        val adapter = CRMOvourageCheckListStructureRootItemAdapter(data, selectedStructure, isSelectable, isEmptyChildSelectable)
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter

        // Translations are fetched through the application instance, not through this dialog's
        // context.
        val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
        val btnOk = findViewById<TextView>(R.id.btnOk)
        btnOk.text = translations.getTranslation("ok", "OK").value
        btnOk.setOnClickListener {
            // The dialog is dismissed first. onConfirm may then receive null, as its nullable
            // parameter allows.
            dismiss()
            delegate?.onConfirm(adapter.selectedStructure)
        }
        val btnCancel = findViewById<TextView>(R.id.btnCancel)
        btnCancel.text = translations.getTranslation("cancel", "Cancel").value
        btnCancel.setOnClickListener { dismiss() }
    }

    /**
     * super.show() runs first, which on the first showing also runs onCreate. The window is then
     * resized to the full width and a height that wraps its content.
     */
    override fun show() {
        super.show()
        // Kotlin sees the window as nullable, hence the safe call.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
