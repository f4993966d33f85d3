package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.network.api.AlbumApi

/**
 * 专辑相关的数据仓库类
 */
object AlbumRepository : Repository<AlbumApi>
