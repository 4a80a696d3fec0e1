/*
 * Generic wrapper for a diffgram payload: its DocumentElement child is read into response as T,
 * and the enclosing field fixes T, as HowToListResult does with HowToListResponse.
 */
package com.sollatra.FFTriathlon.api.results

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

@Root(name = "diffgr:diffgram")
@NamespaceList(
    Namespace(reference = "urn:schemas-microsoft-com:xml-msdata", prefix = "msdata"),
    Namespace(reference = "urn:schemas-microsoft-com:xml-diffgram-v1", prefix = "diffgr")
)
class BaseResult <T>{
    @Element(name = "DocumentElement")
    var response: T? = null
}
