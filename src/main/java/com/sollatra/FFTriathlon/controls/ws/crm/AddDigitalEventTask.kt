package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.digital.EventTableAdapter
import com.sollatra.FFTriathlon.objects.crm.Event

/**
 * Saves a new event of a digital group (DigitalGroupEventSave, then DigitalGroupEventSaveEnd with
 * the id the server gave it), then stores the event the server sends back.
 */
class AddDigitalEventTask(context: Context, listener: ApiListener<Any>?, private val crmUserId: String,
                          private val crmUserName: String?, private val groupId: Long, private val event: Event,
                          private val duration: Long, private val intensity: Long, private val amPm: String)
    : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Event {
        val saved = mApi.digitalGroupEventSave(crmUserId, crmUserName, groupId, event.id, event.categoryId, event.title,
                event.description, event.location, duration, intensity, event.beginDate, event.beginHour, event.beginMinute,
                event.endDate, event.endHour, event.endMinute, amPm) ?: throw IllegalStateException("The server sent no event back")
        mApi.digitalGroupEventSaveEnd(saved.id, crmUserId)
        // The reply is this group's event.
        saved.groupId = groupId
        EventTableAdapter.getInstance(IApplication.mInstance).add(listOf(saved))
        return saved
    }
}
