/*
 * Plain holder of a client document, with string ids and a Long date.
 */
package com.sollatra.FFTriathlon.objects.crmclient

class Document {
    var id: String? = null
    var date: Long = 0
    var title: String? = null
    var file: String? = null
    var projectId: String? = null
}
