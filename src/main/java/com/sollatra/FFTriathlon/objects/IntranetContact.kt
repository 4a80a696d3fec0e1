/*
 * Plain holder of one directory member's details; every field is nullable text, null until set.
 */
package com.sollatra.FFTriathlon.objects

/**
 * A member of the intranet directory.
 */
class IntranetContact {
    var id: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var company: String? = null
    var function: String? = null
    var photo: String? = null
    var tel: String? = null
    var deviceType: String? = null
    var email: String? = null
    var categoryName: String? = null
    var tel2: String? = null
}
