package com.sollatra.FFTriathlon.objects.xml

import java.io.Serializable

/**
 * One record of an XML section: its values by key, in the order of the reply.
 */
class DataObject : Serializable {
    var data: LinkedHashMap<String, Any?> = LinkedHashMap()

    val keys: List<String>
        get() = ArrayList(data.keys)
}
