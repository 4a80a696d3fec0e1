package com.sollatra.FFTriathlon.objects.crm

/**
 * A graph of a digital group; its data are the graphic columns whose graphicId is its id.
 */
class DigitalGraphic {
    var id: Long = 0
    var groupId: Long = 0
    var title: String? = null
}
