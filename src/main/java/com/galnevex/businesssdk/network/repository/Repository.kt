package com.galnevex.businesssdk.network.repository

/**
 * 数据仓库基础接口，T 为对应的 API 类型
 */
interface Repository<T>
