/*
 * Asks in one request whether several items can be bought, and unwraps the response into a plain
 * map.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.TemplateApi

import io.reactivex.rxjava3.core.Single

object TemplateRepository : Repository<TemplateApi> {
    val api: TemplateApi
        get() = RetrofitManager.instance(TemplateApi::class.java)

    /**
     * 批量查询商品是否可购买
     * @param itemIds 商品id列表，以逗号分隔
     * @param uid 用户ID
     * @return 商品id和是否可购买的映射
     */
    fun getSkuItemValid(itemIds: String, uid: Long): Single<Map<String, Boolean>> {
        // A null data field becomes an empty map, so callers get no entries instead of null.
        return api.getSkuItemValid(itemIds, uid)
            .map { response -> response.data ?: mapOf() }
    }
}
