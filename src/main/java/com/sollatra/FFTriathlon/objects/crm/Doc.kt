/*
 * Mutable metadata for one document: its title, modifier, modification time, file path, file and
 * app flag.
 */
package com.sollatra.FFTriathlon.objects.crm

class Doc {
    var ovourageId: Long = 0
    var id: Long = 0
    var title: String? = null
    var dateModified: Long = 0
    var modifier: String? = null
    var filePath: String? = null
    var file: String? = null
    var isApp: Boolean  = false
}
