/*
 * Simple XML fills each field from the child element its annotation names; an absent element
 * leaves the default 0 or null, and strict = false ignores elements not listed.
 */
package com.sollatra.FFTriathlon.objects.howto

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * One how-to guide, a "result" row of the HowToList reply.
 */
@Root(name = "result", strict = false)
class HowTo {
    @field:Element(name = "HowToId", required = false)
    var howToId: Int = 0
    @field:Element(name = "HowToTitle", required = false)
    var howToTitle: String? = null
    @field:Element(name = "HowToOrder", required = false)
    var howToOrder: Int = 0
    @field:Element(name = "HowToVersion", required = false)
    var howToVersion: Int = 0
}
