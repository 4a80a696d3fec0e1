package com.sollatra.FFTriathlon.objects

/**
 * An item of a store sub-category.
 */
class StoreItem {
    var subCategoryID: Long = 0
    var storeID: Int = 0
}
