/*
 * A Retrofit POST with op=HowToList in the query. Its XML request body and BaseResponse reply pass
 * through the SimpleXml converter set up in ServiceModule.
 */
package com.sollatra.FFTriathlon.api

import com.sollatra.FFTriathlon.api.body.HowToListBody
import com.sollatra.FFTriathlon.api.body.XmlRequestBody
import com.sollatra.FFTriathlon.api.response.BaseResponse
import com.sollatra.FFTriathlon.api.results.HowToListResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    @POST("?op=HowToList")
    fun howToList(@Body requestBody: XmlRequestBody<HowToListBody>):
            Call<BaseResponse<HowToListResult>>

}
