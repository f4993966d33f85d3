package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.network.api.PayApi

/**
 * 支付相关的数据仓库类
 */
object PayRepository : Repository<PayApi>
