package com.sollatra.FFTriathlon.objects

/**
 * A sub-category of a store category.
 */
class StoreSubCategory {
    var ID: Long = 0
    var storeID: Int = 0
    var categoryID: Long = 0
}
