package com.sollatra.FFTriathlon.objects

/**
 * A day of a calendar grid: day of month, month (0-11) and year; idBackground is the cell's
 * drawable, 0 for none. Two dates are equal when their day, month and year are.
 */
class MyDate {
    var date: Int = 0
    var month: Int = 0
    var year: Int = 0
    var idBackground: Int = 0

    override fun equals(other: Any?): Boolean =
            other is MyDate && other.date == date && other.month == month && other.year == year

    override fun hashCode(): Int = (year * 12 + month) * 31 + date
}
