package com.sollatra.FFTriathlon.objects.crm

/**
 * A graphic column; no member is read by the present code.
 */
class GraphicColumn
