package com.sollatra.FFTriathlon.objects

import java.io.Serializable

/**
 * An ad of an ads sub-theme; passed between screens as an extra.
 */
class AdsItem : Serializable {
    var id: Long = 0
    var title: String? = null
}
