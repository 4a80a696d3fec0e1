package com.sollatra.FFTriathlon.objects

import java.io.Serializable

/**
 * An ads theme or sub-theme; passed between screens as an extra.
 */
class SubTheme : Serializable {
    var ID: Long = 0
    var title: String? = null
}
