/*
 * Mutable, Serializable holder with no logic: each field keeps its default (0, null or false)
 * until it is set.
 */
package com.sollatra.FFTriathlon.objects.crm

import java.io.Serializable

/**
 * A CRM event category and the event fields it shows.
 */
class EventCategory : Serializable {
    var id: Long = 0
    var name: String? = null
    var logo: String? = null
    /**
     * Kotlin keeps the is prefix for these Boolean properties, so Java callers see isAMPM() and
     * setAMPM(), and likewise for the others.
     */
    var isAMPM: Boolean = false
    var isTitle: Boolean = false
    var isBeginDate: Boolean = false
    var isEndDate: Boolean = false
    var isDuration: Boolean = false
    var isShowPast: Boolean = false
    var isDescription: Boolean = false
    var isIntensite: Boolean = false
    var isModifyPast: Boolean = false
    var isLocation: Boolean = false
    var recipient: String? = null
    var eventCatRecipient: String? = null
}
