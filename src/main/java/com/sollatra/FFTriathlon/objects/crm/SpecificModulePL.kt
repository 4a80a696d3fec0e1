/*
 * Plain record of a competition entry for a user id.
 */
package com.sollatra.FFTriathlon.objects.crm

class SpecificModulePL {
    var id: Long = 0
    var userId: Long = 0
    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var edition: String
    lateinit var competition: String
    lateinit var name: String
    var date: Long = 0
    var rang: Long = 0
}
