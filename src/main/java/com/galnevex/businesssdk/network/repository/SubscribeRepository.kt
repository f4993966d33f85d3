package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.network.api.SubscribeApi

/**
 * 订阅相关的数据仓库类
 */
object SubscribeRepository : Repository<SubscribeApi>
