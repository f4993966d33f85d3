package com.zenlanex.smart.gzlminiapp.core.api.miniapp

import androidx.lifecycle.Observer
import com.calverex.smart.api.service.MicroService

/** Files of a mini app's package for the host: a file by its short path, and the roots of its web views. */
abstract class AbsMiniAppResourceService : MicroService() {
    abstract fun getMiniAppLocalResourcePath(appId: String, miniAppVersion: String?, shortPath: String?): String?

    abstract fun getMiniAppWebViewRoots(appId: String, miniAppVersion: String?): List<String>?
}

/** Data that a mini app's pages share with the host's views, by key, which the host can follow. */
abstract class AbsMiniAppUiStateService : MicroService() {
    abstract fun putUiExtraData(miniAppId: String, key: String, uiData: Any?): Boolean

    abstract fun subscribeUiExtraData(miniAppId: String, key: String, observer: Observer<Any?>): Boolean

    abstract fun unsubscribeUiExtraData(miniAppId: String, key: String, observer: Observer<Any?>): Boolean
}
