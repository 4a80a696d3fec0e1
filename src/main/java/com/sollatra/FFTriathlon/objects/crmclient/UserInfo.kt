/*
 * Plain mutable holder: ids are strings, the bill, ticket, message and doc flags default to false,
 * and the template, project and per-section version values are Longs that start at 0.
 */
package com.sollatra.FFTriathlon.objects.crmclient

/**
 * The logged-in client contact, as returned by CRMClientConnexion.
 */
class UserInfo {
    var id: String? = null
    var name: String? = null
    var email: String? = null
    var clientId: String? = null
    var crmId: String? = null
    var templateVersion: Long = 0
    var bill = false
    var ticket = false
    var message = false
    var doc = false
    var projectVersion: Long = 0
    var messageVersion: Long = 0
    var billVersion: Long = 0
    var ticketVersion: Long = 0
    var documentVersion: Long = 0
    var projectName: String? = null
    var projectBegin: Long = 0
}
