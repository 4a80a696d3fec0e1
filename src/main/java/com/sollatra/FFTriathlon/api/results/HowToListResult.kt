/*
 * Top of the HowToList reply: the HowToListResult element in the tempuri namespace is parsed as a
 * diffgram whose document holds the HowTo list.
 */
package com.sollatra.FFTriathlon.api.results

import com.sollatra.FFTriathlon.api.response.HowToListResponse
import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

@Root(name = "HowToListResponse")
@NamespaceList(Namespace(reference = "http://tempuri.org/"))
class HowToListResult{
    @Element(name = "HowToListResult")
    lateinit var result: BaseResult<HowToListResponse>
}
