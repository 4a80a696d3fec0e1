/*
 * Plain holder with defaults: ids and dates start at 0, texts as null and isSizeEnd as false until
 * set. Being Serializable lets it travel as an Intent extra or in a Bundle.
 */
package com.sollatra.FFTriathlon.objects

import java.io.Serializable

/**
 * A form definition, or a saved response to one, as read from the CRM web service.
 */
class Form : Serializable {
    var id: Long = 0
    var title: String? = null
    var type: String? = null
    var projectId: String? = null
    var responseId: String? = null
    /**
     * A Long, left at 0 when no response date has been set.
     */
    var responseDate: Long = 0
    var userName: String? = null
    var structName: String? = null
    var scanResult: String? = null
    var comment: String? = null
    var themeId: Long = 0
    var themeName: String? = null
    var structId: Long = 0
    var sectionId: Long = 0
    var eventId: Long = 0
    var eventCatId: Long = 0
    var parentId: Long = 0
    var parentResponseId: Long = 0
    var fillFormId: Long = 0
    var fillFormResponseId: String? = null
    var formSize: String? = null
    var formDureeSize: Int = 0
    var isSizeEnd: Boolean = false
}
