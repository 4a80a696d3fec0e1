/*
 * Record whose nbDay is derived from dateExam and dateLimit by their custom setters.
 */
package com.sollatra.FFTriathlon.objects.crm

import com.sollatra.FFTriathlon.utils.Utils

class SpecificModuleSM {
    var id: Long = 0
    var userId: Long = 0
    var nbDay: Long = 0
    var etat: Long = 0
    lateinit var label: String
    var dateLimit: Long = 0
        set(value) {
            field = value
            // nbDay is recomputed only once both dates are positive. Both setters pass (dateExam,
            // dateLimit), so the order of assignment never changes nbDay, and a zero date leaves
            // it as it was.
            if (dateExam > 0) {
                val nbDays = Utils.getDifferenceDays(dateExam, value)
                nbDay = nbDays
            }
        }

    var dateExam: Long = 0
        set(value) {
            field = value
            if (dateLimit > 0) {
                val nbDays = Utils.getDifferenceDays(value, dateLimit)
                nbDay = nbDays
            }
        }
}
