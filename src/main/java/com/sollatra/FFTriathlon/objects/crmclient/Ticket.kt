/*
 * Plain holder of a client ticket: string ids and code, a Long date and closeDate, an Int status
 * and the blouquant flag.
 */
package com.sollatra.FFTriathlon.objects.crmclient

class Ticket {
    var id: String? = null
    var categoryName: String? = null
    var date: Long = 0
    var blouquant = false
    var title: String? = null
    var description: String? = null
    var closeDate: Long = 0
    var code: String? = null
    var status: Int = 0
    var file: String? = null
    var projectId: String? = null
}
