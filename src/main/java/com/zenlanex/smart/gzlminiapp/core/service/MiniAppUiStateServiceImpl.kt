/*
 * Forwards UI extra-data writes and subscriptions to the miniAppUiStateManager of a mini app
 * looked up by id alone. Each call returns false when no mini app has that id and true once the
 * request has been handed on; the boolean reports only whether the app existed, not what the
 * manager did.
 */
package com.zenlanex.smart.gzlminiapp.core.service

import androidx.lifecycle.Observer
import com.zenlanex.smart.gzlminiapp.core.api.miniapp.AbsMiniAppUiStateService
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService("com.zenlanex.smart.gzlminiapp.core.api.miniapp.AbsMiniAppUiStateService")
class MiniAppUiStateServiceImpl : AbsMiniAppUiStateService() {

    override fun putUiExtraData(miniAppId: String, key: String, uiData: Any?): Boolean {
        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId) ?: return false
        miniApp.miniAppUiStateManager.updateUiExtraData(key, uiData)
        return true
    }

    override fun subscribeUiExtraData(miniAppId: String, key: String, observer: Observer<Any?>): Boolean {
        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId) ?: return false
        miniApp.miniAppUiStateManager.subscribeUiExtraData(key, observer)
        return true
    }

    /**
     * Uses the same lookup as subscribe, so if the mini app is gone by then, this call removes
     * nothing and returns false.
     */
    override fun unsubscribeUiExtraData(miniAppId: String, key: String, observer: Observer<Any?>): Boolean {
        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId) ?: return false
        miniApp.miniAppUiStateManager.unsubscribeUiExtraData(key, observer)
        return true
    }
}
