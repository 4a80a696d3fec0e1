package com.sollatra.FFTriathlon.objects.crm

/**
 * A menu entry: id, icon resource and title, with an optional item id or description and a badge count.
 */
class MenuItem() {
    var id: Int = 0
    var iconRes: Int = 0
    var title: String? = null
    var description: String? = null
    var itemId: Long = 0
    var logo: String? = null
    var notifyCount: Int = 0

    constructor(id: Int, iconRes: Int, title: String?) : this() {
        this.id = id
        this.iconRes = iconRes
        this.title = title
    }

    constructor(id: Int, iconRes: Int, title: String?, itemId: Long) : this(id, iconRes, title) {
        this.itemId = itemId
    }

    constructor(id: Int, iconRes: Int, title: String?, description: String?) : this(id, iconRes, title) {
        this.description = description
    }
}
