/*
 * Carries the outcome of a config fetch: either a config, which may be null, or an error message.
 */
package com.calverex.smart.advertisement.admob.api

import com.calverex.smart.advertisement.admob.api.bean.AdMobConfigCache

/**
 * 广告配置拉取的回调接口
 */

interface IAdMobConfigCallback {
    fun onConfigLoaded(config: AdMobConfigCache?)
    fun onConfigError(errorMsg: String)
}
