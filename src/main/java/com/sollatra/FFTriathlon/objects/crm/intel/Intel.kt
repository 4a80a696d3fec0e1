/*
 * Plain mutable record; type and step2Type start with fixed string defaults, and the other fields
 * start empty or zero.
 */
package com.sollatra.FFTriathlon.objects.crm.intel

class Intel {
    var id: Long = 0
    var groupId: Long = 0
    var title = ""
    var type = "ext"
    var step2Type = "Y/N"
    var createdDate: Long = 0
    var status = 0
    var password = ""
}
