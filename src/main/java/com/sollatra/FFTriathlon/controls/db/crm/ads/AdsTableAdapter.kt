package com.sollatra.FFTriathlon.controls.db.crm.ads

import android.content.Context

import com.sollatra.FFTriathlon.objects.crm.Ads

import java.util.ArrayList

/**
 * The ads (Annonceo) the user wrote on the device. Ads declares no members, so no ad is stored:
 * none waits to be sent and there is no table to clear.
 */
class AdsTableAdapter private constructor() {

    fun getAdsToSubmit(): ArrayList<Ads> = ArrayList()

    fun clear() {}

    companion object {
        private var instance: AdsTableAdapter? = null

        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context): AdsTableAdapter {
            if (instance == null) instance = AdsTableAdapter()

            return instance!!
        }
    }
}
