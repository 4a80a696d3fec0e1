/*
 * Plain holder of one exchange on a ticket, tied to it by the string ticketId.
 */
package com.sollatra.FFTriathlon.objects.crmclient

class TicketExchange {
    var id: String? = null
    var ticketId: String? = null
    var type: String? = null
    var date: Long = 0
    var creator: String? = null
    var content: String? = null
    var file: String? = null
}
