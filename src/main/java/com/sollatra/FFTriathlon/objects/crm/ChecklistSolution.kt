/*
 * Pairs a solution id with its title, which stays null until set.
 */
package com.sollatra.FFTriathlon.objects.crm

class ChecklistSolution {
    var id: Long = 0
    var title: String? = null
}
