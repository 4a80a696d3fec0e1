/*
 * Mutable record of club, federation, discipline and date data linked to a user id, with no checks
 * between its fields.
 */
package com.sollatra.FFTriathlon.objects.crm

class SpecificModuleHS {
    /**
     * String fields here start as null, so readers must handle a missing value; numbers start at
     * zero and isActivated at false.
     */
    var establishmentName: String? = null
    var id: Long = 0
    var userId: Long = 0
    var clubNumber: String? = null
    var poleName: String? = null
    var region: String? = null
    var villeClubName: String? = null
    var federationName: String? = null
    var categoryName: String? = null
    var disciplineName: String? = null
    var clubName: String? = null
    var clubAddress1: String? = null
    var clubAddress2: String? = null
    var clubCP: String? = null
    var clubVille: String? = null
    var justificationName: String? = null
    var externalId: Long = 0
    var period: Long = 0
    var dateBegin: Long = 0
    var dateEnd: Long = 0
    var numSHN: Long = 0
    var isActivated = false
    var regionClub: String? = null
}
