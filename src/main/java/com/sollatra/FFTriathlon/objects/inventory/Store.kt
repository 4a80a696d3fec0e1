package com.sollatra.FFTriathlon.objects.inventory

import java.io.Serializable

/**
 * A store with inventories to do; passed between screens as an extra.
 */
class Store : Serializable {
    var id: Long = 0
    var name: String? = null
    var inventories: ArrayList<String> = ArrayList()
}
