/*
 * Loads the ouvrages for the menu entry when the view is set up and lists each one in a two-line
 * row. Tapping a row shows a confirmation dialog. On confirm, the ouvrage's detail screen is added
 * to the main frame with slide animations. The host must be a CRMMainActivity, because both setup
 * and confirmation cast to it.
 */
package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageTableAdapter
import com.sollatra.FFTriathlon.dialogs.crm.OvourageMapAlertDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.MenuItem
import com.sollatra.FFTriathlon.objects.crm.Ovourage

/**
 * The ouvrages of one menu entry (all of them, or one type), opened when the entry has no
 * ouvrage or several: no map service is had here, so they are listed with their names and
 * addresses. A pick is confirmed with its address, then opens the ouvrage.
 */
class OvourageMapFragment : BaseFragment() {
    /**
     * Set only by newInstance.
     */
    private lateinit var mMenuItem: MenuItem

    companion object {
        @JvmStatic
        fun newInstance(menuItem: MenuItem): OvourageMapFragment {
            return OvourageMapFragment().apply { mMenuItem = menuItem }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The list layout's root is given a white background before it is returned.
        return inflater.inflate(R.layout.fragment_list3, container, false).apply { setBackgroundResource(android.R.color.white) }
    }

    override fun initComponents() {
        // Back from an ouvrage, its action goes.
        (activity as CRMMainActivity).hideCRMAction()
        // An itemId of 0 selects every ouvrage; any other value is narrowed to Int for the type
        // lookup, so 3L becomes getByTypeId(3).
        val ovourages = if (mMenuItem.itemId == 0L) OvourageTableAdapter.getInstance(IApplication.mInstance).getAll()
                else OvourageTableAdapter.getInstance(IApplication.mInstance).getByTypeId(mMenuItem.itemId.toInt())
        val list = requireView().findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = OvourageAdapter(ovourages)
    }

    override fun addListener() {
    }

    private fun onPick(ovourage: Ovourage) {
        // A null address is passed to the dialog as an empty string.
        OvourageMapAlertDialog(activity!!, ovourage, ovourage.address ?: "", object : OvourageMapAlertDialog.Delegate {
            // The detail screen is built from the ouvrage the dialog hands back.
            override fun onConfirm(ovourage: Ovourage) {
                (activity as CRMMainActivity).addFragment(OvourageDetailFragment.newInstance(ovourage), R.id.frame_main,
                        R.anim.trans_right_to_left_in,
                        R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in,
                        R.anim.trans_left_to_right_out)
            }
        }).show()
    }

    /**
     * Inner so that its view holders can call the fragment's onPick.
     */
    private inner class OvourageAdapter(private val data: List<Ovourage>) : RecyclerView.Adapter<OvourageAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // The platform's two-line row supplies text1 and text2.
            return ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The name goes on the first line and the address on the second.
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = data[position].name
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = data[position].address
        }

        override fun getItemCount(): Int = data.size

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            init {
                // The position is read at click time, so a recycled holder picks the row it
                // currently shows.
                view.setOnClickListener { onPick(data[adapterPosition]) }
            }
        }
    }
}
