/*
 * Declares the Retrofit endpoints as suspend calls, each returning a ResponseWrapper decoded from
 * the JSON body.
 */
package com.example.associations.net

import com.example.associations.model.RegisterJPushRequest
import com.example.associations.model.Tab
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @POST("api/jpush/device/register")
    suspend fun registerJPush(@Body request: RegisterJPushRequest): ResponseWrapper<JsonElement>

    /**
     * The orgId becomes a query parameter; the repository passes 1.
     */
    @GET("api/npc/tabConfig/list")
    suspend fun getAppConfig(@Query("orgId") orgId: Int): ResponseWrapper<List<Tab>>
}
