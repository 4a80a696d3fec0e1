package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.objects.crm.Booking

/**
 * Books a structure item from begin to end (epoch ms) through OuvrageGetBookingSave and gives the
 * bookings the server answers.
 */
class AddBookingTask(context: Context, listener: ApiListener<Any>?, private val crmUserId: String,
                     private val itemId: Long, private val begin: Long, private val end: Long) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): List<Booking> {
        return mApi.addBooking(crmUserId, itemId, begin, end)
    }
}
