/*
 * Prepares the functional sub-apps of a previewed mini app for IDE debugging, as one step in a
 * chain of entrance checks. onCheck applies the preview info, then starts a coroutine that fetches
 * function entry info and points the matching function apps at the IDE url. It marks those apps
 * for IDE debug, and then either skips the download or downloads and runs the package. A failure
 * goes to the callback with its code and message; success passes control to toNextCheck. The
 * stored builder and callback are shared only with release, which clears them.
 */
package com.zenlanex.smart.gzlminiapp.ide.check

import android.text.TextUtils
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppFunctionalPackage
import com.zenlanex.smart.gzlminiapp.core.bean.FunctionalInfoBean
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.check.CheckAction
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.ide.constants.IDEConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IdeaFunctionalMiniAppPackageCheck : IDEBaseEntranceCheck() {

    /**
     * Kept so release can drop the references; the coroutine uses the onCheck parameters it
     * captured, not these fields.
     */
    private var callback: IGZLResultCallback<GZLCheckResult<Any>>? = null
    private var builder: CheckBuilder? = null

    override fun getCheckInfo(): String {
        GZLLog.i(IDEConstants.TAG_IDE, "===getCheckInfo=== check miniapp functional Package")
        return GZLMiniAppUtil.getAppContext()
            .getString(R.string.gzl_ide_check_functional_package)
    }

    /**
     * Returns WAITING at once; the outcome arrives later from the coroutine, through the callback
     * or toNextCheck.
     */
    override fun onCheck(
        builder: CheckBuilder?,
        callback: IGZLResultCallback<GZLCheckResult<Any>>?
    ): CheckAction {
        this.builder = builder
        this.callback = callback
        val miniApp = builder?.miniApp
        // Preview info is set on the calling thread, so it is in place before the coroutine
        // starts.
        miniApp?.setMiniAppInfo(builder?.previewMiniAppInfo, null)
        GZLLog.i(IDEConstants.TAG_IDE, "Start IdeaFunctionalMiniAppPackageCheck")
        GlobalScope.launch {
            // The launch body waits for this fetch before it reads miniFunctionAppMap below.
            withContext(Dispatchers.b()) {
                builder?.miniApp?.let {
                    GZLMiniAppFunctionalPackage.instance().fetchFunctionEntryInfo(it)
                }
            }
            GZLLog.i(
                IDEConstants.TAG_IDE,
                "Complete fetchFunctionEntryInfo: ${builder?.miniApp?.miniFunctionAppMap?.entries?.joinToString { "${it.key}: ${it.value.appId} - ${it.value.appName}" }}"
            )

            // A non-empty functionalUrl wins; for example, functionalUrl "" and incFunctionalUrl
            // "x" gives url "x". If both are empty, nothing is replaced below.
            val url = if (!builder?.functionalUrl.isNullOrEmpty()) {
                builder?.functionalUrl
            } else {
                builder?.incFunctionalUrl
            }

            builder?.miniApp?.miniFunctionAppMap?.let { map ->
                for ((functionAppId, functionApp) in map) {
                    if (!url.isNullOrEmpty()) {
                        // Only replace download url for corresponding functional miniapp
                        if (functionApp.miniFunctionInfo == null
                            || functionApp.miniFunctionInfo?.miniProgramId == builder?.miniApp?.miniAppId
                        ) {
                            // Random number and sign come from the app id; for example, appId
                            // "abc" gives "ide_abc" and "sign_abc", with a fixed version of
                            // "1.0.0".
                            val miniAppInfo = MiniAppInfo().apply {
                                miniProgramId = functionApp.appId
                                codeDownloadUrl = url
                                versionType = 100
                                versionCode = "1.0.0"
                            }
                            val functionalInfoBean = FunctionalInfoBean().apply {
                                codeDownloadUrl = url
                                randomNumber = "ide_" + functionApp.appId
                                sign = "sign_" + functionApp.appId
                            }
                            miniAppInfo.functionalInfoVO = functionalInfoBean
                            functionApp.miniFunctionInfo = miniAppInfo
                            functionApp.specialVersion = "1.0.0"
                            GZLLog.i(IDEConstants.TAG_IDE, "Replaced FunctionApp info for IDE debug: ${functionApp.appId} -> $url")
                        }
                    }
                    // Runs for every map entry, replaced or not, using whatever miniFunctionInfo
                    // the entry holds at this point.
                    GZLDebugUtil.setIDEDebug(functionApp.miniFunctionInfo?.miniProgramId, true)
                }
            }
            GZLLog.i("launch step", "${builder?.miniApp?.miniAppId} function i18n success")

            // Tests incFunctionalUrl only, not url. So with functionalUrl "a" and incFunctionalUrl
            // "b", this branch still runs and writes "a" into the main info.
            val result = if (!TextUtils.isEmpty(builder?.incFunctionalUrl)) {
                // Point the mini app's functional info at the IDE url instead of downloading
                builder?.miniApp?.miniAppInfo?.let {
                    // Reuses the existing functionalInfoVO or attaches a new one; inside apply,
                    // `it` is still the MiniAppInfo.
                    val infoBean = it.functionalInfoVO ?: FunctionalInfoBean().apply {
                        it.functionalInfoVO = this
                    }

                    infoBean.codeDownloadUrl = url
                    infoBean.randomNumber = "ide_" + it.miniProgramId
                    infoBean.sign = "sign_" + it.miniProgramId
                }
                GZLLog.i(
                    IDEConstants.TAG_IDE,
                    "incFunctionalUrl is not empty, skip download in IDE debug mode: ${builder?.incFunctionalUrl}"
                )
                // A fixed success result; downloadAndRun is not called on this path.
                GZLCheckResult<Int>(true, 90909090)
            } else {
                withContext(Dispatchers.b()) {
                    // The outcome of downloading and running the package decides between the
                    // failure callback and the next check.
                    GZLMiniAppFunctionalPackage.instance().downloadAndRun(builder!!)
                }
            }

            // Only the code and message are forwarded, wrapped in a new result; return@launch
            // skips toNextCheck.
            if (!result.isSuccess) {
                GZLLog.i(
                    "launch step",
                    "${builder?.miniApp?.miniAppId} function package failed ${result.errorMessage}"
                )
                callback?.callback(
                    GZLCheckResult(
                        false,
                        result.errorCode,
                        result.errorMessage
                    )
                )
                return@launch
            }

            toNextCheck(builder, callback)
        }
        return CheckAction.WAITING
    }

    /**
     * Clears the stored references before the base release; a coroutine that is still running
     * keeps the builder and callback it captured.
     */
    override fun release() {
        GZLLog.d(IDEConstants.TAG_IDE,"IdeaFunctionalMiniAppPackageCheck.destroy")
        this.callback = null
        this.builder = null
        super.release()
    }
}
