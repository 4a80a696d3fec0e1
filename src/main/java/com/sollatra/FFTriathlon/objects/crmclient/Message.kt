/*
 * Plain holder of a client message, with string ids and a Long date.
 */
package com.sollatra.FFTriathlon.objects.crmclient

class Message {
    var id: String? = null
    var date: Long = 0
    var creator: String? = null
    var message: String? = null
    var file: String? = null
    var projectId: String? = null
}
