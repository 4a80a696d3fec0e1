package com.sollatra.FFTriathlon.objects.xml

import java.io.Serializable

/**
 * An XML section: the keys making a record's title, the configured keys with their labels, and
 * the records.
 */
class XMLData : Serializable {
    var sectionId: Int = 0
    var titleData: ArrayList<String> = ArrayList()
    var configsData: LinkedHashMap<String, String> = LinkedHashMap()
    var records: ArrayList<DataObject> = ArrayList()
}
