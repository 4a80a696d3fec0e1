package com.sollatra.FFTriathlon.objects.tournee

import java.io.Serializable

/**
 * A key and its value.
 */
class CommonObject : Serializable {
    var key: String? = null
    var value: String? = null
}
