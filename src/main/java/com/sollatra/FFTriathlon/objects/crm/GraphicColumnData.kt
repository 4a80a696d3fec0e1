package com.sollatra.FFTriathlon.objects.crm

/**
 * One X or Y data row of a graphic column; groupId is 0 unless fetched by group.
 */
class GraphicColumnData {
    var groupId: Long = 0
}
