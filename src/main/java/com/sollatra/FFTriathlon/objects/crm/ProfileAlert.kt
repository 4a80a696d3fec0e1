package com.sollatra.FFTriathlon.objects.crm

/**
 * An alert of the CRM profile: raised on the member annuaireId, at a level (1 to 3, the team
 * list's tints) and a date (epoch milliseconds).
 */
class ProfileAlert {
    var id: Long = 0
    var annuaireId: Long = 0
    var title: String? = null
    var level: Int = 0
    var date: Long = 0
}
