package com.sollatra.FFTriathlon.api.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The SOAP envelope of a reply; body is the operation's response element (e.g. HowToListResult).
 */
@Root(name = "Envelope", strict = false)
class BaseResponse<T> {
    @field:Element(name = "Body", required = false)
    var body: T? = null
}
