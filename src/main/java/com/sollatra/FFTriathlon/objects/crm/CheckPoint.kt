package com.sollatra.FFTriathlon.objects.crm

class CheckPoint {
    var id: Long = 0
    var structId: Long = 0
    var ovourageId: Long = 0
    /**
     * These status codes differ from CheckList's, where -1 means unset or valid.
     */
    var status //-1 : all, 0:not fill, 1:valid, 2:wrong, -8:late
            = 0
    var name: String? = null
}
