/*
 * Logs numbered launch milestones of a mini app, one method per step, each writing its step's
 * description through point. The descriptions number the steps 1 to 7 in launch order, but nothing
 * here checks that calls arrive in that order. Only the app-service load step and the first-screen
 * step use the MiniApp argument, forwarding it to GZLMiniAppTrackUtils.
 */
package com.zenlanex.smart.gzlminiapp.core.track

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

object StartStepTrack {

    enum class SuccessStep(val desc: String) {
        TOUCH_OPEN("1--StartStepTrack-open miniapp"),
        FRAMEWORK_SUCCESS("2--StartStepTrack-JSSDK Ready"),
        MINIAPP_PRE_LOAD_SUCCESS("3--StartStepTrack-Miniapp preload success"),
        I18N_SUCCESS("4--StartStepTrack-i18N download success"),
        MINIAPP_PACKAGE_SUCCESS("5--StartStepTrack-Miniapp package ready"),
        MINIAPP_APP_SERVICE_JS_LOAD_SUCCESS("6--StartStepTrack-Miniapp package app-service.js load success"),
        FIRST_SCREEN_RENDER("7--StartStepTrack-First screen rendering completed")
    }

    fun miniAppTouchOpen(miniApp: MiniApp?) {
        StartStepTrack.point(SuccessStep.TOUCH_OPEN)
    }

    fun miniAppFrameworkReady(miniApp: MiniApp?) {
        StartStepTrack.point(SuccessStep.FRAMEWORK_SUCCESS)
    }

    fun miniAppPreReady(miniApp: MiniApp?) {
        StartStepTrack.point(SuccessStep.MINIAPP_PRE_LOAD_SUCCESS)
    }

    fun miniAppI18NReady(miniApp: MiniApp?) {
        StartStepTrack.point(SuccessStep.I18N_SUCCESS)
    }

    fun miniAppPackageReady(miniApp: MiniApp?) {
        StartStepTrack.point(SuccessStep.MINIAPP_PACKAGE_SUCCESS)
    }

    fun miniAppAppServiceLoadReady(miniApp: MiniApp?) {
        StartStepTrack.point(SuccessStep.MINIAPP_APP_SERVICE_JS_LOAD_SUCCESS)
        // miniAppId is passed as null when miniApp is null.
        GZLMiniAppTrackUtils.miniAppJSInjectSuccess(miniApp?.miniAppId)
    }

    fun miniAppFirstScreenRender(miniApp: MiniApp?) {
        StartStepTrack.point(SuccessStep.FIRST_SCREEN_RENDER)
        GZLMiniAppTrackUtils.end(miniApp)
    }

    fun point(successStep: SuccessStep) {
        // Logged at info level under the "launch step" tag, with a trailing comma after the
        // description.
        GZLLog.i("launch step", successStep.desc + ",")
    }

}
