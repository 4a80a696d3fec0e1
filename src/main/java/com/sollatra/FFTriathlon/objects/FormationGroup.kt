/*
 * Mutable holder for one formation group: its dates, profile, optional photo, unread count and the
 * boolean flags for each feature.
 */
package com.sollatra.FFTriathlon.objects

class FormationGroup {
    var id: Long = 0
    var name: String = ""
    var formationTitle: String = ""
    var beginDate: Long = 0
    var endDate: Long = 0
    var facturationDate: Long = 0
    var groupProfile: String = ""
    /**
     * The only nullable field; the other text fields default to empty strings.
     */
    var photo: String? = null
    var notificationCount: Int = 0//Nombre de messages à lire
    var isContact: Boolean = false
    var isForm: Boolean = false
    var isDoc: Boolean = false
    var isIntel: Boolean = false
    var isEvent: Boolean = false
    var isMessage: Boolean = false
    var isSignal: Boolean = false
    var status: Int = 0
}
