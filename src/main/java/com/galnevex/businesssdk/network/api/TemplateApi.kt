/*
 * Declares a single Retrofit GET that checks item ids for a user and returns a Single holding a
 * map wrapped in BaseRequestInfo.
 */
package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface TemplateApi {
    @GET("xmly-iot-api/content/sku/item_valid")
    fun getSkuItemValid(
        @Query("item_ids") ids: String,
        @Query("uid") uid: Long
    ): Single<BaseRequestInfo<Map<String, Boolean>>>

}
