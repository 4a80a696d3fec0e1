package com.sollatra.FFTriathlon.objects

/**
 * A category of a store.
 */
class StoreCategory {
    var ID: Long = 0
    var storeID: Int = 0
}
