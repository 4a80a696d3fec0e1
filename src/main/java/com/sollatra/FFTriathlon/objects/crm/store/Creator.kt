/*
 * Plain pair of a creator id and name, defaulting to zero and empty.
 */
package com.sollatra.FFTriathlon.objects.crm.store

class Creator {
    var creatorId: Long = 0
    var creatorName: String = ""
}
