package com.sollatra.FFTriathlon.objects.crm

/**
 * One value of a graph: a slice of the graphic graphicId, with its title.
 */
class GraphicColumn {
    var id: Long = 0
    var graphicId: Long = 0
    var title: String? = null
    var value: Float = 0f
}
