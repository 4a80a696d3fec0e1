package com.sollatra.FFTriathlon.objects.crm.intel

/**
 * A question of an intel; ids of questions not yet saved are 0 or negative.
 */
class IntelQuestion {
    var id: Long = 0
    var intelId: Long = 0
    var title = ""
    var isUnique = false
    var order: Long = 0
    var version: Long = 0
    var responses: ArrayList<IntelResponse> = ArrayList()
}
