package com.sollatra.FFTriathlon.objects.crm

/**
 * A data repository of dynamic forms.
 */
class DR {
    var id: Long = 0
}
