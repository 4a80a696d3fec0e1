package com.sollatra.FFTriathlon.objects.crm

import com.sollatra.FFTriathlon.objects.SerializablePair
import com.sollatra.FFTriathlon.objects.tournee.CommonObject
import java.io.Serializable

/**
 * An ouvrage seen by a supplier, with its (struct item, form) pairs.
 */
class FournisseurOvourage : Serializable {
    var id: Long = 0
    var name: String? = null
    var items: ArrayList<SerializablePair<CommonObject, CommonObject>> = ArrayList()
}
