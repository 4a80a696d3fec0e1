/*
 * Serializes a tem:HowToList request element whose single child tem:thecode holds the code.
 */
package com.sollatra.FFTriathlon.api.body

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "tem:HowToList")
class HowToListBody {
    @Element(name = "tem:thecode")
    lateinit var theCode: String
}
