package com.sollatra.FFTriathlon.fragments.howto

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A how-to page: inflates the layout its subclass names (none gives no view).
 */
abstract class BaseHowToFragment : Fragment() {
    abstract fun getLayoutId(): Int?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return getLayoutId()?.let { inflater.inflate(it, container, false) }
    }
}
