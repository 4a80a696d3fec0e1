package com.sollatra.FFTriathlon.objects.crmclient

/**
 * A project visible to the client contact, as returned by CRMClientVerify.
 */
class Project {
    var id: String? = null
    var name: String? = null
    var beginDate: Long = 0
    var bill = false
    var quote = false
    var ticket = false
    var message = false
    var doc = false
    var messageVersion: Long = 0
    var billVersion: Long = 0
    var ticketVersion: Long = 0
    var documentVersion: Long = 0
}
