/*
 * Binds a store's shared controls in a fragment: a document button, an icon, a horaire button and
 * a phone button. Each control is looked up by id and skipped if the layout lacks it. Nothing is
 * bound while the store is null. Documents are loaded by store id into a list that the document
 * button's handler reads when tapped. Every other control is shown or hidden by whether its store
 * field is empty.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.DocumentListTableAdapter
import com.sollatra.FFTriathlon.dialogs.crm.OvourageDocDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.Doc
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.utils.Utils
import com.squareup.picasso.Picasso
import java.util.ArrayList

/**
 * Subclasses must put the store into mData before initComponents runs.
 */
abstract class BaseStoreFragment : BaseFragment() {
    protected var mData: Store? = null
    protected var mDocs : ArrayList<Doc> = ArrayList()

    override fun initComponents() {
        if (mData != null) {
            // Replaces mDocs on every call, so the click handler below always reads the latest
            // loaded list.
            mDocs = DocumentListTableAdapter.getInstance(IApplication.mInstance).get(mData!!.id)
            view!!.findViewById<ImageView>(com.sollatra.FFTriathlon.R.id.ivDoc)?.let {
                it.setOnClickListener {
                    // With two or more documents a chooser dialog opens and the picked one is
                    // opened; otherwise entry 0 is opened directly.
                    if (mDocs.size > 1) {
                        OvourageDocDialog(activity!!, mDocs, object : com.sollatra.FFTriathlon.dialogs.crm.OvourageDocDialog.Delegate {
                            override fun onDocSelected(doc: Doc) {
                                Utils.openDoc(activity!!, doc)
                            }
                        }).show()
                    } else {
                        Utils.openDoc(activity!!, mDocs[0])
                    }
                }
                // INVISIBLE, unlike the GONE used for the other controls, keeps the button's space
                // in the layout when the store has no documents.
                if (mDocs.isEmpty()) {
                    it.visibility = View.INVISIBLE
                }
                else {
                    it.visibility = View.VISIBLE
                }
            }
            val imageView = view!!.findViewById<ImageView>(R.id.imageView)
            imageView?.let {
                if (!TextUtils.isEmpty(mData!!.photo)) {

                }
            }
            // Picasso loads the icon asynchronously from the store's icon string; the view is
            // removed from layout when that string is empty, and tapping it acts as Back.
            view!!.findViewById<ImageView>(com.sollatra.FFTriathlon.R.id.ivIcon)?.let {
                if (!TextUtils.isEmpty(mData!!.icon)) {
                    it.visibility = View.VISIBLE
                    Picasso.with(activity).load(mData!!.icon).into(it)
                } else {
                    it.visibility = View.GONE
                }
                it.setOnClickListener {
                    activity!!.onBackPressed()
                }
            }
            view?.findViewById<View>(com.sollatra.FFTriathlon.R.id.btnHoraire)?.let {
                it.setOnClickListener {
                    (activity as BaseActivity).showAlert(mData!!.horaire)
                }
                if (TextUtils.isEmpty(mData!!.horaire)) {
                    it.visibility = View.GONE
                }
                else {
                    it.visibility = View.VISIBLE
                }
            }
            view?.findViewById<View>(com.sollatra.FFTriathlon.R.id.btnTel)?.let {
                it.setOnClickListener {
                    // ACTION_DIAL only fills the dialer with the number and leaves placing the
                    // call to the user; if starting it throws, the exception is dropped and the
                    // tap does nothing.
                    val uri = Uri.parse("tel:" + mData!!.tel)
                    val intent = Intent(Intent.ACTION_DIAL, uri)
                    try {
                        context!!.startActivity(intent)
                    } catch (e: Exception) {}
                }
                if (TextUtils.isEmpty(mData!!.tel)) {
                    it.visibility = View.GONE
                }
                else {
                    it.visibility = View.VISIBLE
                }
            }
        }
    }
}
