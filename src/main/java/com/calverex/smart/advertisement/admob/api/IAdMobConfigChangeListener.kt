/*
 * Receives a position's new config, which may be null, together with its posCode.
 */
package com.calverex.smart.advertisement.admob.api

import com.calverex.smart.advertisement.admob.api.bean.AdMobConfigCache

/**
 * 广告配置监听器
 */

interface IAdMobConfigChangeListener {
    fun onConfigChanged(posCode: String, newConfig: AdMobConfigCache?)
}
