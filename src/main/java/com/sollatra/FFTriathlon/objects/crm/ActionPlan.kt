package com.sollatra.FFTriathlon.objects.crm

/**
 * One action plan entry. Ids and dates default to 0 and the text fields to null until filled.
 */
class ActionPlan {
    var id: Long = 0
    var checkPointCatName: String? = null //Nom de la catégorie
    var solutionId: Long = 0
    var structId: Long = 0
    var ovourageId: Long = 0
    var teamId: Long = 0
    var placeType: String? = null
    var itemId: Long = 0 //Id de la zone
    var itemText: String? = null //Nom de la zone
    var picture: String? = null
    var checkpointName: String? = null //Nom du composant
    var comment: String? = null
    var date: Long = 0
    var dateUpdated: Long = 0
    var isClose: Boolean = false
    var isEscalade: Boolean = false // Si escaladé
    var checkingItemStatus: Int = 0
    var checkingItemComment: String? = null
    /**
     * Only two checking-item picture slots exist.
     */
    var checkingItemPicture1: String? = null
    var checkingItemPicture2: String? = null
    var checkingItemCreator: String? = null
    var checkingItemCreatorId: Long = 0
    var deadline: Long = 0
}
