package com.sollatra.FFTriathlon.objects

/**
 * A theme category; also the category of a time sheet.
 */
class ThemeCategory {
    var ID: Long = 0
    var title: String? = null
}
