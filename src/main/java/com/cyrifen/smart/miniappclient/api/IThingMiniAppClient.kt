package com.cyrifen.smart.miniappclient.api

import android.content.Context
import android.os.Bundle

/**
 * ThingMiniAppClient.getClient returns an implementation of this interface.
 */
interface IThingMiniAppClient {
    /**
     * 打开小程序
     *
     * @param appId 应用id
     * @param appVersion 应用版本
     * @param params 启动参数
     */
    fun openApp(context: Context, appId: String, appVersion: String, params: Bundle)
}
