package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.MenuItem

/**
 * The map of the ouvrages of one menu entry (all of them, or one type), opened when the entry
 * has no ouvrage or several. The first commit only opens it, and an ouvrage carries no place, so
 * it shows the entry's title alone.
 */
class OvourageMapFragment : BaseFragment() {
    private lateinit var mMenuItem: MenuItem

    companion object {
        @JvmStatic
        fun newInstance(menuItem: MenuItem): OvourageMapFragment {
            return OvourageMapFragment().apply { mMenuItem = menuItem }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_page_title, container, false)
    }

    override fun initComponents() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = mMenuItem.title
    }

    override fun addListener() {
    }
}
