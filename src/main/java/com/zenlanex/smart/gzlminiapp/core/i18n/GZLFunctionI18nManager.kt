package com.zenlanex.smart.gzlminiapp.core.i18n

import com.calverex.android.eventbus.ThingLiveBus
import com.zenlanex.smart.gzlminiapp.core.app.FunctionResultBean
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.functional.EventDefineOfGZLInnerFunctionalEvent
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import org.json.JSONObject

/** The language texts of function apps: tells pages when they are ready, and hands them to the logic layer. */
object GZLFunctionI18nManager {
    /** The texts of the function app named by the result's data (its key) loaded, or failed. */
    @JvmStatic
    fun notifyI18nResult(result: GZLCheckResult<String>) {
        val event = GZLCheckResult(result.isSuccess, result.errorCode, result.errorMessage, FunctionResultBean(result.data))
        ThreadPoolManager.runOnMainThread {
            ThingLiveBus.of(EventDefineOfGZLInnerFunctionalEvent::class.java).functionI18nResult().send(event)
        }
    }

    /** Puts the function app's texts (JSON) where the scripts look for them: gzlConstant.functionalLang[id]. */
    @JvmStatic
    fun injectI18n(miniApp: MiniApp, miniProgramId: String, langData: String?) {
        val id = JSONObject.quote(miniProgramId)
        val data = if (langData.isNullOrEmpty()) "null" else langData
        miniApp.executeVoidScript(
            "window.gzlConstant = window.gzlConstant || {};" +
                "window.gzlConstant.functionalLang = window.gzlConstant.functionalLang || {};" +
                "window.gzlConstant.functionalLang[$id] = $data;",
            "functionalI18n",
            null
        )
    }
}
