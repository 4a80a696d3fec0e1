package com.sollatra.FFTriathlon.controls.db.crm.sms

import android.content.Context

import com.sollatra.FFTriathlon.objects.crm.SMS

import java.util.ArrayList

/**
 * The SMS messages the user wrote on the device. SMS declares no members, so no message is
 * stored: none waits to be sent and there is no table to clear.
 */
class SMSTableAdapter private constructor() {

    fun getSMSToSubmit(): ArrayList<SMS> = ArrayList()

    fun clear() {}

    companion object {
        private var instance: SMSTableAdapter? = null

        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context): SMSTableAdapter {
            if (instance == null) instance = SMSTableAdapter()

            return instance!!
        }
    }
}
