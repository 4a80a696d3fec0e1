package com.sollatra.FFTriathlon.api.body

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

/**
 * The SOAP envelope of a request; body is the operation element (e.g. HowToListBody).
 */
@Root(name = "soapenv:Envelope")
@NamespaceList(
    Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soapenv"),
    Namespace(reference = "http://tempuri.org/", prefix = "tem")
)
class XmlRequestBody<T>(
    @field:Element(name = "soapenv:Body")
    var body: T? = null
)
