/*
 * Loads a functional package's JavaScript into a mini app and broadcasts whether it ran.
 * loadAfterKitJSInject finds the package's resource directory and parses its functional config. It
 * waits for the mini app's service to load, then runs loadFunction on an IO thread. loadFunction
 * reads the script list from app-service.json and records a start time in injectStartTimeMap.
 * executeScript runs each script in order through the mini app. A failure, or the last script's
 * success, is posted to the functional event bus and tracked, and a successful run removes its
 * start time.
 */
package com.zenlanex.smart.gzlminiapp.core.app

import androidx.annotation.WorkerThread

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.bean.GZLServiceConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniFunctionApp
import com.zenlanex.smart.gzlminiapp.core.check.CheckExtraUtils
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.config.GZLFunctionalConfigManager
import com.zenlanex.smart.gzlminiapp.core.config.GZLMiniAppConfigManager
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.framework.ScriptCachePathFinder
import com.zenlanex.smart.gzlminiapp.core.functional.EventDefineOfGZLInnerFunctionalEvent
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.track.GZLFunctionTrackUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.webview.js.MappedJsScriptImpl
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.asynclib.schedulers.ThreadEnv

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class FunctionLoader {
    /**
     * Start time in milliseconds for each function key, written in loadFunction and read and
     * removed when the last script succeeds; a failed run leaves its entry in place.
     */
    var injectStartTimeMap: MutableMap<String, Long> = HashMap()

    companion object {
        private const val TAG = "GZLMiniAppFunctionalPackage"
    }

    /**
     * Passes each script in scripPaths, resolved against dir, to miniApp.executeJsScript in list
     * order and reports through notifyFunctionalResult; with an empty list nothing runs and no
     * result is posted.
     */
    @WorkerThread
    private fun executeScript(
        miniApp: MiniApp,
        functionKey: String,
        functionApp: MiniFunctionApp,
        dir: String,
        scripPaths: List<String>
    ) {
        val size = scripPaths.size
        GZLLog.i("==functionLOG==", "$functionKey executeScript start")
        val failed = AtomicBoolean(false)
        // The return inside this inline forEach leaves executeScript, so no later script starts
        // once failed is set, which only happens if an earlier onFail has already run; index comes
        // from indexOf, the position of the first equal path.
        scripPaths.forEach { scriptPath ->
            val index = scripPaths.indexOf(scriptPath)
            // stop once a script has reported a failure
            if (failed.get()) return
            val scriptFile = File(dir + File.separator + scriptPath)
            miniApp.executeJsScript(
                MappedJsScriptImpl(scriptFile, ScriptCachePathFinder(scriptFile)),
                object : IGZLResultCallback2<String?> {
                    override fun onFail(result: String?) {
                        GZLLog.e(
                            TAG,
                            "function js invoke failed $result"
                        )
                        GZLFunctionTrackUtils.functionInjectJSFail(
                            functionApp.miniFunctionInfo,
                            miniApp.miniAppId,
                            result
                        )
                        // A failure result carries the callback's text and the function key, so
                        // listeners can tell which function failed.
                        notifyFunctionalResult(
                            GZLCheckResult<FunctionResultBean>(
                                false,
                                "",
                                result,
                                FunctionResultBean(functionKey)
                            )
                        )
                        failed.set(true)
                    }

                    override fun onSuccess(result: String?) {
                        GZLLog.i(
                            TAG,
                            "function js $scriptPath $index/$size invoke success"
                        )
                        CheckExtraUtils.checkLog("function js ${scriptPath} index: ${index} in ${scripPaths.size} invoke success")
                        // Only the last index counts as overall success: with three scripts, only
                        // the callback for index 2 marks the logic loaded, posts success and
                        // tracks the time since the stored start, using 0 when none is recorded.
                        if (index == size - 1) {
                            miniApp.onFunctionLogicJSLoaded()
                            notifyFunctionalResult(
                                GZLCheckResult<FunctionResultBean>(
                                    true,
                                    FunctionResultBean(functionKey)
                                )
                            )
                            //最后一个文件执行后，才统计数据，否则所有都走到这里有问题
                            GZLFunctionTrackUtils.functionInjectJSSuccess(
                                functionApp.miniFunctionInfo,
                                miniApp.miniAppId,
                                System.currentTimeMillis() - (injectStartTimeMap[functionKey]
                                    ?: 0L)
                            )
                            injectStartTimeMap.remove(functionKey)
                        }
                    }
                })
        }
    }

    @WorkerThread
    private fun loadFunction(miniApp: MiniApp, functionKey: String) {
        CheckExtraUtils.checkLog("loadFunction js inject start with $functionKey")
        // Nothing happens when the key has no entry or the entry has no miniFunctionInfo.
        val functionApp = miniApp.miniFunctionAppMap[functionKey]
        functionApp?.miniFunctionInfo?.let {
            val dir = GZLSandboxMiniApp.getInstance().getResourceDirByPkgType(
                ResourceDownloadType.FUNCTIONAL,
                it,
                functionApp.miniFunctionInfo!!.functionalInfoVO.randomNumber
            )
            CheckExtraUtils.checkLog("function ${functionApp?.miniFunctionInfo?.miniProgramId} miniProgramId:${functionApp?.miniFunctionInfo?.miniProgramId} dir is ${dir}")
            val subJSON = GZLFileUtils.readFileToString(dir + File.separator + "app-service.json");
            // A missing file or an absent scripts field gives an empty list.
            val scripPaths =
                JSON.parseObject(subJSON ?: "", GZLServiceConfig::class.java)?.scripts ?: emptyList();
            // Recorded just before execution, so the tracked duration covers only the script
            // injection.
            injectStartTimeMap[functionKey] = System.currentTimeMillis()
            executeScript(miniApp, functionKey, functionApp, dir, scripPaths)
            return
        }
    }

    /**
     * Posts to the functionalJSInject channel of the inner functional event bus.
     */
    internal fun notifyFunctionalResult(result: GZLCheckResult<FunctionResultBean>) {
        ThingLiveBus.of(EventDefineOfGZLInnerFunctionalEvent::class.java)
            .functionalJSInject().send(result)
    }

    // 加载功能页资源
    @WorkerThread
    fun loadAfterKitJSInject(miniApp: MiniApp, functionKey: String) {
        // Parses the functional config now but injects scripts only after the service loads,
        // because loadFunction runs from the service-loaded listener on an IO thread; without
        // functionApp or its info nothing is registered.
        val functionApp = miniApp.miniFunctionAppMap[functionKey]
        functionApp?.miniFunctionInfo?.let {
            val dir = GZLSandboxMiniApp.getInstance().getResourceDirByPkgType(
                ResourceDownloadType.FUNCTIONAL,
                it,
                functionApp.miniFunctionInfo!!.functionalInfoVO.randomNumber
            )
            CheckExtraUtils.checkLog("function config update ${functionApp?.miniFunctionInfo?.miniProgramId} miniProgramId:${functionApp?.miniFunctionInfo?.miniProgramId} dir is ${dir}")
            functionApp.functionConfig = GZLFunctionalConfigManager.parseFunctionalConfig(
                GZLMiniAppConfigManager.getConfigPath(dir, miniApp)
            )
            miniApp.addOnServiceLoadedListener {
                ThreadEnv.io().execute {
                    loadFunction(miniApp, functionKey)
                }
            }
        }
    }
}
