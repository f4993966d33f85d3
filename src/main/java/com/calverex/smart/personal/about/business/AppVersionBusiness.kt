/*
 * Requests the newest app version config from the server: getAppNewVersion builds a session-bound
 * call with type "newestVersion" and hands it to the inherited asyncRequest, which delivers a
 * parsed VersionConfig to the listener.
 */
package com.calverex.smart.personal.about.business

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingApiParams
import com.calverex.smart.personal.about.model.VersionConfig

class AppVersionBusiness : Business() {
    companion object {
        const val API_APP_NEW_VERSION = "m.life.app.dynamic.config"
    }

    fun getAppNewVersion(listener: Business.ResultListener<VersionConfig>) {
        val apiParams: ThingApiParams = ApiParams(API_APP_NEW_VERSION, "1.0")
        apiParams.setSessionRequire(true)
        apiParams.putPostData("type", "newestVersion")
        asyncRequest(apiParams, VersionConfig::class.java, listener)
    }
}
