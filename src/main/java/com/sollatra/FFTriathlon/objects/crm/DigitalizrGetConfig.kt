/*
 * Every parameter has a default, so the class can also be built with no arguments.
 */
package com.sollatra.FFTriathlon.objects.crm

class DigitalizrGetConfig (
    var url: String? = null,
    var isSSO: Boolean = false,
    var SSOUrl: String? = null
)
