/*
 * Plain holder of a client bill; ids and totalTtc are strings, and date is a Long.
 */
package com.sollatra.FFTriathlon.objects.crmclient

class Bill {
    var id: String? = null
    var date: Long = 0
    var status: Int = 0
    var title: String? = null
    var url: String? = null
    var deviceSigle: String? = null
    var totalTtc: String? = null
    var reference: String? = null
    var projectId: String? = null
}
