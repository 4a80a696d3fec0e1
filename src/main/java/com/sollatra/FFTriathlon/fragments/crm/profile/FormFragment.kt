package com.sollatra.FFTriathlon.fragments.crm.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.Form
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam

/**
 * Fills one profile form, for a team member (null for the user); isSignal is true for the signal
 * forms that the digital group's action button opens. The first commit only opens this screen,
 * so it shows the form's title alone.
 */
class FormFragment : BaseFragment() {
    private lateinit var mForm: Form
    private var mTeam: OvourageTeam? = null
    private var mIsSignal = false

    companion object {
        @JvmStatic
        fun newInstance(form: Form, team: OvourageTeam?, isSignal: Boolean): FormFragment {
            return FormFragment().apply {
                mForm = form
                mTeam = team
                mIsSignal = isSignal
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_page_title, container, false)
    }

    override fun initComponents() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = mForm.title
    }

    override fun addListener() {
    }

    /** Whether back may leave the form; nothing is entered here, so it always may. */
    fun onBack(): Boolean = true
}
