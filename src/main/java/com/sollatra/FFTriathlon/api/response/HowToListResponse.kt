/*
 * Holds the HowTo entries that Simple XML reads from the result element list.
 */
package com.sollatra.FFTriathlon.api.response

import com.sollatra.FFTriathlon.objects.howto.HowTo
import org.simpleframework.xml.ElementList

class HowToListResponse {

    @ElementList(name = "result")
    lateinit var list: MutableList<HowTo>
}
