package com.zenlanex.smart.gzlminiapp.core.api.utils

import com.calverex.smart.api.service.MicroService

/** Helpers of the container for the host: theme colours, control switches, white lists and tracking of mini apps. */
abstract class AbsMiniAppUtilService : MicroService() {
    abstract fun getGZLColorHexString(colorKey: String?): String?

    abstract fun getGZLColorHexString(tokenPrefix: String?, colorKey: String?): String?

    abstract fun getMiniAppControlStatus(controllerType: Int): Boolean

    abstract fun getMiniAppDomainOrApiWhiteList(appId: String, miniAppVersion: String?, settingsType: Int): List<String>?

    abstract fun trackMiniAppEventByType(appId: String, miniAppVersion: String?, type: Int, trackProps: Map<String, @JvmSuppressWildcards Any>?)
}
