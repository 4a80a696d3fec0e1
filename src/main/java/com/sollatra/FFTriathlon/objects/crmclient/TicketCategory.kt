/*
 * Plain holder of a ticket category: a string id and name.
 */
package com.sollatra.FFTriathlon.objects.crmclient

class TicketCategory {
    var id: String? = null
    var name: String? = null
}
