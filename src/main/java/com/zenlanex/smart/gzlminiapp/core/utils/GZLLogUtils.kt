/*
 * Sorts logging into one GZLLogManager per trace id, and turns task lifecycle events into
 * structured log records. A default manager serves calls with no trace id. Other managers are
 * created on first request, cached in a map under a private lock, and dropped one at a time or all
 * at once. addLogListener attaches a single TaskLifecycleListener to a TaskContainer. That
 * listener matches each started, completed or failed task by its runtime type. It writes a START,
 * SUCCESS or FAIL error code, plus a map of the task's inputs, to the given MiniApp's logManager.
 * For DirectJsPipelineTask it also listens for JS artifacts on the main looper.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.os.Handler
import android.os.Looper
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.arch.task.TaskLifecycleListener
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsArtifact
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.LoadJsTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.BindJsPipelineTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.DirectJsPipelineTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.InitializeJsEnvTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.JsFrameworkArtifact
import com.zenlanex.smart.gzlminiapp.core.launcher.task.JsPluginConstantsArtifact
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadFunctionAppI18nTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsBridgeTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsCommonTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsFrameworkTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsFunctionAppTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsKitTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsMiniAppPropsTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsMiniAppTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsPluginConstantsTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsSetupTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsViewIdTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppLoadedTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppResolveTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppResourcesTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppSetupTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppCloudConfigTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppConfigTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppContainerI18nTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppFrameworkTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppI18nTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppInfoNewTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppInfoTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppKitWhitelistTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppPackageTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppPathResolveTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppPermissionTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppSetupTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppSpecTask
import com.zenlanex.smart.gzlminiapp.gzllogmanager.GZLLogManager
import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.GZLLogErrorCode
import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.IGZLLogErrorCode
import kotlin.jvm.JvmStatic

object GZLLogUtils {

    /**
     * Shared by every caller that passes a null or empty trace id. It is never stored in
     * logManagerMap, so removeLogManager and clearAllLogManagers cannot reach it, and this object
     * never sets a traceId on it.
     */
    private val logManager: GZLLogManager = GZLLogManager()
    /**
     * Holds one manager per non-empty trace id. Every read and write goes through
     * synchronized(lock), so concurrent callers see the same entries.
     */
    private val logManagerMap: MutableMap<String, GZLLogManager> = mutableMapOf()
    // logManagerMap的synchronized操作锁
    private val lock = Any()


    /**
     * 移除traceId对应的GZLLogManager
     */
    @JvmStatic
    fun removeLogManager(traceId: String?) {
        // Null and empty ids have no map entry; the default manager is never removed here.
        if (traceId.isNullOrEmpty()){
            return
        }
        // Once the entry is removed, the next getLogManager with the same id builds a new
        // instance. Anyone still holding the old reference keeps logging through it.
        synchronized(lock){
            logManagerMap.remove(traceId)
        }
    }


    /**
     * 清除缓存的GZLLogManager
     */
    @JvmStatic
    fun clearAllLogManagers() {
        // Drops only the cached per-trace managers; the default logManager stays the same
        // instance.
        synchronized(lock){
            logManagerMap.clear()
        }
    }

    /**
     * 根据traceId获取GZLLogManager traceId为空时返回默认的GZLLogManager
     */
    @JvmStatic
    fun getLogManager(traceId: String?): GZLLogManager {
        // For example, getLogManager(null) and getLogManager("") both return the shared default,
        // while getLogManager("t1") returns a manager whose traceId is "t1".
        if (traceId.isNullOrEmpty()){
            return logManager
        }
        // The lookup and the insert share one lock. Two threads asking for the same new id
        // therefore get the same instance instead of each creating one.
        synchronized(lock){
            var value = logManagerMap[traceId]
            if (value == null) {
                // traceId is set before the map insert, so no other caller can obtain this manager
                // while its traceId is still unset.
                value = GZLLogManager().apply {
                    this.traceId = traceId
                }
                logManagerMap[traceId] = value
            }
            // Returning from inside synchronized releases the lock, so a second call with "t1"
            // finds and returns this same cached object.
            return value
        }
    }


    // ============ TaskListener 工具方法 ============
    /**
     * 给TaskContainer添加自定义的Task监听器，自动检查Task类型并输出对应日志
     */
    fun addLogListener(container: TaskContainer, miniApp: MiniApp) {
        // The listener captures miniApp and writes every record through miniApp.logManager, not
        // through the trace-id cache above. This function lacks @JvmStatic, so Java callers reach
        // it through GZLLogUtils.INSTANCE.
        container.addTaskListener(object : TaskLifecycleListener {
            override fun onTaskStart(task: Task<*>) {
                // This when has only an else branch, so taskName never changes the outcome.
                // Dispatch happens in the inner when by runtime type: the first matching branch
                // wins, and a task type not listed falls through without logging.
                when (task.taskName) {
                    else -> when (task) {
                        is MiniAppPackageTask -> {
                        }

                        is MiniAppFrameworkTask -> {
                            // The framework request start carries no payload; the completion
                            // record later adds jssdkUrl and jssdkVersion.
                            miniApp.logManager.log(
                                errorCode = GZLLogErrorCode.REQUESTFRAMEWORK_START,
                                description = "MiniAppFrameworkTask started",
                                message = null
                            )
                        }

                        is MiniAppI18nTask -> {
                            // Task inputs are read with getOrNull, so an input that is not
                            // available goes into the message map as a null value.
                            val miniAppInfo = task.miniAppInfo.getOrNull()
                            miniApp.logManager.log(
                                errorCode = GZLLogErrorCode.DOWNLOADMINIAPPI18N_START,
                                description = "MiniAppI18nTask started",
                                message = mapOf(
                                    "miniAppInfo" to miniAppInfo,
                                )
                            )
                        }

                        is MiniAppSpecTask -> {
                            // Only the launch parameters are logged at this point, since they are
                            // the input this task receives here.
                            val launchParams = task.launchParams.getOrNull()
                            miniApp.logManager.log(
                                errorCode = GZLLogErrorCode.UNIQUECODE_START,
                                description = "MiniAppSpecTask start use entryCode to get MiniApp id",
                                message = mapOf(
                                    "launchParams" to launchParams,
                                )
                            )
                        }

                        is MiniAppInfoTask -> {
                            // Both the launch parameters and the entry code are captured at start.
                            // The failure record keeps only entryCode, so this start record is the
                            // one to check for launchParams.
                            val launchParams = task.launchParams.getOrNull()
                            val entryCode = task.entryCode.getOrNull()
                            miniApp.logManager.log(
                                errorCode = GZLLogErrorCode.REQUESTMINIAPP_START,
                                description = "MiniAppInfoTask started",
                                message = mapOf(
                                    "launchParams" to launchParams,
                                    "entryCode" to entryCode
                                )
                            )
                        }

                        is MiniAppInfoNewTask -> {
                            // The start record includes frameworkInfo. The matching failure record
                            // omits it, and completion logs nothing for this task.
                            val launchParams = task.launchParams.getOrNull()
                            val miniAppSpec = task.miniAppSpec.getOrNull()
                            val frameworkInfo = task.frameworkInfo.getOrNull()
                            miniApp.logManager.log(
                                errorCode = GZLLogErrorCode.REQUESTMINIAPP_START,
                                description = "MiniAppInfoNewTask started",
                                message = mapOf(
                                    "launchParams" to launchParams,
                                    "miniAppSpec" to miniAppSpec,
                                    "frameworkInfo" to frameworkInfo,
                                )
                            )
                        }

                        is MiniAppConfigTask -> {
                            // These five inputs are logged again, unchanged, on completion and on
                            // failure. The three CONFIG records can therefore be compared field by
                            // field.
                            val applyTheme = task.applyTheme.getOrNull()
                            val launchParams = task.launchParams.getOrNull()
                            val miniAppSpec = task.miniAppSpec.getOrNull()
                            val miniAppInfo = task.miniAppInfo.getOrNull()
                            val miniAppPackage = task.miniAppPackage.getOrNull()
                            miniApp.logManager.log(
                                errorCode = GZLLogErrorCode.CONFIG_START,
                                description = "MiniAppConfigTask started",
                                message = mapOf(
                                    "applyTheme" to applyTheme,
                                    "launchParams" to launchParams,
                                    "miniAppSpec" to miniAppSpec,
                                    "miniAppInfo" to miniAppInfo,
                                    "miniAppPackage" to miniAppPackage,
                                )
                            )
                        }

                        is MiniAppSetupTask -> {}

                        is MiniAppPermissionTask -> {
                            // The task's own miniApp input is distinct from the outer miniApp that
                            // owns the log manager. The safe call logs a null miniAppInfo when
                            // that input is missing.
                            val permissionMiniApp = task.miniApp.getOrNull()
                            miniApp.logManager.log(
                                errorCode = GZLLogErrorCode.REQUESTPROMISSIONCONFIG_START,
                                description = "MiniAppPermissionTask started",
                                message = mapOf(
                                    "miniAppInfo" to permissionMiniApp?.miniAppInfo,
                                )
                            )
                        }

                        is MiniAppPathResolveTask -> {}
                        is MiniAppContainerI18nTask -> {
                            // Start and success for the container i18n task carry no payload; only
                            // the failure record adds the error.
                            miniApp.logManager.log(
                                errorCode = GZLLogErrorCode.CONTAINI18N_START,
                                description = "MiniAppContainerI18nTask started",
                                message = null
                            )
                        }

                        is MiniAppKitWhitelistTask -> {}
                        is MiniAppCloudConfigTask -> {}

                        is FunctionAppSetupTask -> {}

                        is FunctionAppResourcesTask -> {
                            // Launch params, miniAppInfo and miniAppConfig are captured at start,
                            // success and failure alike, with result or error added at the end.
                            val launchParams = task.launchParams.getOrNull()
                            val miniAppInfo = task.miniAppInfo.getOrNull()
                            val miniAppConfig = task.miniAppConfig.getOrNull()
                            miniApp.logManager.log(
                                errorCode = GZLLogErrorCode.QUERYFUNCTIONALPACKAGE_START,
                                description = "FunctionAppResourcesTask started",
                                message = mapOf(
                                    "launchParams" to launchParams,
                                    "miniAppInfo" to miniAppInfo,
                                    "miniAppConfig" to miniAppConfig
                                )
                            )
                        }

                        is FunctionAppResolveTask -> {}
                        is FunctionAppLoadedTask -> {}
                        is LoadJsTask<*> -> {
                            // Nested dispatch over LoadJsTask subtypes. Any task that is a
                            // LoadJsTask stops here and never reaches the InitializeJsEnvTask or
                            // pipeline branches below. Subtypes with empty bodies, or not listed
                            // at all, produce no record.
                            when (task) {
                                is LoadJsBridgeTask -> {
                                    miniApp.logManager.log(
                                        errorCode = GZLLogErrorCode.MINIAPPJSBRIDGE_START,
                                        description = "LoadJsBridgeTask started",
                                        message = null
                                    )
                                }
                                is LoadJsCommonTask -> {
                                    miniApp.logManager.log(
                                        errorCode = GZLLogErrorCode.MINIAPPINJECTCOMMON_START,
                                        description = "LoadJsCommonTask started",
                                        message = null
                                    )
                                }
                                is LoadJsFrameworkTask -> {}
                                is LoadJsKitTask -> {
                                    miniApp.logManager.log(
                                        errorCode = GZLLogErrorCode.MINIAPPINJECTKIT_START,
                                        description = "LoadJsKitTask started",
                                        message = null
                                    )
                                }
                                is LoadJsMiniAppPropsTask -> {}
                                is LoadJsPluginConstantsTask -> {}
                                is LoadJsSetupTask -> {}
                                is LoadJsViewIdTask -> {}
                                is LoadJsFunctionAppTask -> {
                                    // frameworkInfo, miniAppInfo and the function-app load
                                    // resource are logged only at start; completion and failure of
                                    // this task write nothing.
                                    val frameworkInfo = task.frameworkInfo.getOrNull()
                                    val miniAppInfo = task.miniAppInfo.getOrNull()
                                    val functionAppLoadResource = task.functionAppLoadResource.getOrNull()
                                    miniApp.logManager.log(
                                        errorCode = GZLLogErrorCode.INJECTLOGICFUNCTIONALPACKAGE_START,
                                        description = "LoadJsFunctionAppTask started",
                                        message = mapOf(
                                            "miniAppInfo" to miniAppInfo,
                                            "frameworkInfo" to frameworkInfo,
                                            "functionAppLoadResource" to functionAppLoadResource
                                        )
                                    )
                                }
                                is LoadJsMiniAppTask -> {
                                    // The mini app's info and package are logged at injection
                                    // start. No success or failure record exists for this task.
                                    val miniAppInfo = task.miniAppInfo.getOrNull()
                                    val miniAppPackage = task.miniAppPackage.getOrNull()
                                    miniApp.logManager.log(
                                        errorCode = GZLLogErrorCode.INJECTLOGICMINIAPP_START,
                                        description = "LoadJsMiniAppTask started",
                                        message = mapOf(
                                            "miniAppInfo" to miniAppInfo,
                                            "miniAppPackage" to miniAppPackage
                                        )
                                    )
                                }
                                is LoadFunctionAppI18nTask -> {
                                    // Only the function-app load resource is recorded; this is the
                                    // single i18n load step logged inside the LoadJsTask group.
                                    val functionAppLoadResource = task.functionAppLoadResource.getOrNull()
                                    miniApp.logManager.log(
                                        errorCode = GZLLogErrorCode.INJECTLOGICFUNCTIONALI18N_START,
                                        description = "LoadFunctionAppI18nTask started",
                                        message = mapOf(
                                            "functionAppLoadResource" to functionAppLoadResource
                                        )
                                    )
                                }
                            }
                        }

                        is InitializeJsEnvTask -> {
                            // JS environment creation has no payload at start; its failure record
                            // adds only the error.
                            miniApp.logManager.log(
                                errorCode = GZLLogErrorCode.MINIAPPCREATEJSENV_START,
                                description = "InitializeJsEnvTask started",
                                message = null
                            )
                        }

                        is BindJsPipelineTask -> {}

                        is DirectJsPipelineTask -> {
                            // Either value can be null: jsPipeline when the task has no pipeline,
                            // and preloadMode when the input is absent.
                            val jsPipeline = task.jsPipeline.getOrNull()
                            val preloadMode = task.input.getOrNull()?.preloadMode

                            // The listener captures preloadMode as it stood when the task started.
                            // Artifact logs report that value even if the input changes later.
                            val listener: JsPipeline.JsArtifactListener = object : JsPipeline.JsArtifactListener {
                                override fun onJsArtifactLoaded(artifact:JsArtifact) {
                                    // The two artifact checks are independent ifs, not a when. An
                                    // artifact that matched both types would write both records.
                                    if (artifact is JsPluginConstantsArtifact) {

                                        // Loading a plugin-constants artifact is logged under
                                        // INJECTLOGICMINIAPP_START_I18N, with the preload flag as
                                        // its only payload.
                                        miniApp.logManager.log(
                                            errorCode = GZLLogErrorCode.INJECTLOGICMINIAPP_START_I18N,
                                            description = "MiniApp JS Injection Complete",
                                            message = mapOf(
                                                "isPreload" to preloadMode
                                            )
                                        )
                                    }
                                    // Framework injection is logged from the pipeline's artifact
                                    // event rather than from LoadJsFrameworkTask, whose branches
                                    // above are empty.
                                    if (artifact is JsFrameworkArtifact) {
                                        miniApp.logManager.log(
                                            errorCode = GZLLogErrorCode.INJECTFRAMEWORK_START,
                                            description = "LoadJsFrameworkTask started",
                                            message = mapOf(
                                                "isPreload" to preloadMode
                                            )
                                        )
                                    }
                                }
                            }
                            // The listener is registered only when a pipeline exists, with a
                            // Handler bound to the main Looper. PRELOADMINIAPP_START below is
                            // written either way, straight away on the calling thread.
                            jsPipeline?.addArtifactListener(listener, Handler(Looper.getMainLooper()))
                            miniApp.logManager.log(
                                errorCode = GZLLogErrorCode.PRELOADMINIAPP_START,
                                description = "Preload MiniApp Start，isPreload is $preloadMode",
                                message = null
                            )
                        }
                    }
                }
            }

            // result is typed T?, so branches that put it into a map may log null. The framework
            // branch instead requires a non-null value of one fixed type.
            override fun <T : Any> onTaskComplete(task: Task<T>, result: T?) {
                when (task) {
                    is MiniAppPackageTask -> {
                    }

                    is MiniAppFrameworkTask -> {
                        // The unchecked cast requires result to be a non-null
                        // MiniAppFrameworkInfo; null or any other type throws here. Missing URL or
                        // version fields are logged as empty strings.
                        val info = result as MiniAppFrameworkInfo
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.REQUESTFRAMEWORK_SUCCESS,
                            description = "MiniAppFrameworkTask completed",
                            message = mapOf(
                                "jssdkUrl" to (info.jssdkUrl ?:""),
                                "jssdkVersion" to (info.jssdkVersion ?: "")
                            )
                        )
                    }

                    is MiniAppI18nTask -> {
                        // The downloaded i18n result is logged next to the mini app info read from
                        // the task.
                        val miniAppInfo = task.miniAppInfo.getOrNull()
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.DOWNLOADMINIAPPI18N_SUCCESS,
                            description = "MiniAppI18nTask completed",
                            message = mapOf(
                                "miniAppInfo" to miniAppInfo,
                                "result" to result
                            )
                        )
                    }

                    is MiniAppSpecTask -> {
                        // The resolved spec result is logged together with the launch parameters
                        // that produced it.
                        val launchParams = task.launchParams.getOrNull()
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.UNIQUECODE_SUCCESS,
                            description = "MiniAppSpecTask completed",
                            message = mapOf(
                                "launchParams" to launchParams,
                                "result" to result
                            )
                        )
                    }

                    is MiniAppInfoTask -> {}
                    is MiniAppInfoNewTask -> {}

                    is MiniAppConfigTask -> {
                        // These are the same five inputs as the start record, now with result
                        // added.
                        val applyTheme = task.applyTheme.getOrNull()
                        val launchParams = task.launchParams.getOrNull()
                        val miniAppSpec = task.miniAppSpec.getOrNull()
                        val miniAppInfo = task.miniAppInfo.getOrNull()
                        val miniAppPackage = task.miniAppPackage.getOrNull()
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.CONFIG_SUCCESS,
                            description = "MiniAppConfigTask completed",
                            message = mapOf(
                                "applyTheme" to applyTheme,
                                "launchParams" to launchParams,
                                "miniAppSpec" to miniAppSpec,
                                "miniAppInfo" to miniAppInfo,
                                "miniAppPackage" to miniAppPackage,
                                "result" to result
                            )
                        )
                    }

                    is MiniAppSetupTask -> {
                        // Setup completion is recorded under REQUESTMINIAPP_SUCCESS; it is the
                        // only success record for the mini app request, since both info tasks log
                        // nothing on completion.
                        val launchParams = task.launchParams.getOrNull()
                        val miniAppInfo = task.miniAppInfo.getOrNull()
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.REQUESTMINIAPP_SUCCESS,
                            description = "MiniAppInfoNewTask completed",
                            message = mapOf(
                                "launchParams" to launchParams,
                                "miniAppInfo" to miniAppInfo,
                                "result" to result
                            )
                        )
                    }

                    is MiniAppPermissionTask -> {
                        // Only the permission result is logged; the task's miniApp input is not
                        // repeated here.
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.REQUESTPROMISSIONCONFIG_SUCCESS,
                            description = "MiniAppPermissionTask completed",
                            message = mapOf(
                                "result" to result
                            )
                        )
                    }

                    is MiniAppPathResolveTask -> {}
                    is MiniAppContainerI18nTask -> {
                        // Container i18n success carries no payload.
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.CONTAINI18N_SUCCESS,
                            description = "MiniAppContainerI18nTask completed",
                            message = null
                        )
                    }

                    is MiniAppKitWhitelistTask -> {}
                    is MiniAppCloudConfigTask -> {}
                    is FunctionAppSetupTask -> {}
                    is FunctionAppResourcesTask -> {
                        // These are the same three inputs as at start, plus result.
                        val launchParams = task.launchParams.getOrNull()
                        val miniAppInfo = task.miniAppInfo.getOrNull()
                        val miniAppConfig = task.miniAppConfig.getOrNull()
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.QUERYFUNCTIONALPACKAGE_SUCCESS,
                            description = "FunctionAppResourcesTask completed",
                            message = mapOf(
                                "launchParams" to launchParams,
                                "miniAppInfo" to miniAppInfo,
                                "miniAppConfig" to miniAppConfig,
                                "result" to result
                            )
                        )
                    }
                    is FunctionAppResolveTask -> {}
                    is FunctionAppLoadedTask -> {}
                    is LoadJsTask<*> -> {
                        // Only the bridge, common and kit loads write a success record; every
                        // other LoadJsTask subtype is silent on completion.
                        when (task) {
                            is LoadJsBridgeTask -> {
                                miniApp.logManager.log(
                                    errorCode = GZLLogErrorCode.MINIAPPJSBRIDGE_SUCCESS,
                                    description = "LoadJsBridgeTask completed",
                                    message = null
                                )
                            }
                            is LoadJsCommonTask -> {
                                miniApp.logManager.log(
                                    errorCode = GZLLogErrorCode.MINIAPPINJECTCOMMON_SUCCESS,
                                    description = "LoadJsCommonTask completed",
                                    message = null
                                )
                            }
                            is LoadJsFrameworkTask -> {}
                            is LoadJsKitTask -> {
                                miniApp.logManager.log(
                                    errorCode = GZLLogErrorCode.MINIAPPINJECTKIT_SUCCESS,
                                    description = "LoadJsKitTask completed",
                                    message = null
                                )
                            }
                            is LoadJsMiniAppPropsTask -> {}
                            is LoadJsPluginConstantsTask -> {}
                            is LoadJsSetupTask -> {}
                            is LoadJsViewIdTask -> {}
                            is LoadJsFunctionAppTask -> {}
                            is LoadJsMiniAppTask -> {}
                            is LoadFunctionAppI18nTask -> {}
                        }
                    }
                    is InitializeJsEnvTask -> {
                        // JS environment success has no payload.
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.MINIAPPCREATEJSENV_SUCCESS,
                            description = "InitializeJsEnvTask completed",
                            message = null
                        )
                    }
                    is BindJsPipelineTask -> {}
                    is DirectJsPipelineTask -> {}
                }
            }

            // Every failure record puts error.message into the description, which renders as
            // "null" when the message is absent. The full error.toString(), which includes the
            // exception class, goes into the map.
            override fun onTaskError(task: Task<*>, error: Throwable) {
                when (task) {
                    is MiniAppPackageTask -> {
                        // This task logs only on failure, using REQUESTMINIAPP_FAIL, with its mini
                        // app info and launch params.
                        val miniAppInfo = task.miniAppInfo.getOrNull()
                        val launchParams = task.launchParams.getOrNull()
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.REQUESTMINIAPP_FAIL,
                            description = "MiniAppPackageTask error: ${error.message}",
                            message = mapOf(
                                "miniAppInfo" to miniAppInfo,
                                "launchParams" to launchParams,
                                "error" to error.toString()
                            )
                        )
                    }

                    is MiniAppFrameworkTask -> {
                        // No result exists on failure, so the framework fields come from
                        // miniApp.frameworkInfo, with empty strings when it or its fields are
                        // null.
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.REQUESTFRAMEWORK_FAIL,
                            description = "MiniAppFrameworkTask error: ${error.message}",
                            message = mapOf(
                                "error" to error.toString(),
                                "jssdkUrl" to (miniApp.frameworkInfo?.jssdkUrl ?: ""),
                                "jssdkVersion" to (miniApp.frameworkInfo?.jssdkVersion ?: "")
                            )
                        )
                    }

                    is MiniAppI18nTask -> {
                        // The mini app info is logged alongside the error.
                        val miniAppInfo = task.miniAppInfo.getOrNull()
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.DOWNLOADMINIAPPI18N_FAIL,
                            description = "MiniAppI18nTask error: ${error.message}",
                            message = mapOf(
                                "miniAppInfo" to miniAppInfo,
                                "error" to error.toString()
                            )
                        )
                    }

                    is MiniAppSpecTask -> {
                        // The launch params are kept with the error so the failed lookup can be
                        // traced.
                        val launchParams = task.launchParams.getOrNull()
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.UNIQUECODE_FAIL,
                            description = "MiniAppSpecTask error: ${error.message}",
                            message = mapOf(
                                "launchParams" to launchParams,
                                "error" to error.toString()
                            )
                        )
                    }

                    is MiniAppInfoTask -> {
                        // Only entryCode is logged here; launchParams appear only in the start
                        // record.
                        val entryCode = task.entryCode.getOrNull()
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.REQUESTMINIAPP_FAIL,
                            description = "MiniAppInfoTask error: ${error.message}",
                            message = mapOf(
                                "entryCode" to entryCode,
                                "error" to error.toString()
                            )
                        )
                    }

                    is MiniAppInfoNewTask -> {
                        // launchParams and miniAppSpec are logged with the error; frameworkInfo
                        // from the start record is not repeated.
                        val launchParams = task.launchParams.getOrNull()
                        val miniAppSpec = task.miniAppSpec.getOrNull()
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.REQUESTMINIAPP_FAIL,
                            description = "MiniAppInfoTask error: ${error.message}",
                            message = mapOf(
                                "launchParams" to launchParams,
                                "miniAppSpec" to miniAppSpec,
                                "error" to error.toString()
                            )
                        )
                    }

                    is MiniAppConfigTask -> {
                        // The full input set from start is kept, with error instead of result.
                        val applyTheme = task.applyTheme.getOrNull()
                        val launchParams = task.launchParams.getOrNull()
                        val miniAppSpec = task.miniAppSpec.getOrNull()
                        val miniAppInfo = task.miniAppInfo.getOrNull()
                        val miniAppPackage = task.miniAppPackage.getOrNull()
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.CONFIG_FAIL,
                            description = "MiniAppConfigTask error: ${error.message}",
                            message = mapOf(
                                "applyTheme" to applyTheme,
                                "launchParams" to launchParams,
                                "miniAppSpec" to miniAppSpec,
                                "miniAppInfo" to miniAppInfo,
                                "miniAppPackage" to miniAppPackage,
                                "error" to error.toString()
                            )
                        )
                    }

                    is MiniAppSetupTask -> {}

                    is MiniAppPermissionTask -> {
                        // Like the start branch, this reads the task's own miniApp and logs its
                        // miniAppInfo, or null.
                        val permissionMiniApp = task.miniApp.getOrNull()
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.REQUESTPROMISSIONCONFIG_FAIL,
                            description = "MiniAppPermissionTask error: ${error.message}",
                            message = mapOf(
                                "miniAppInfo" to permissionMiniApp?.miniAppInfo,
                                "error" to error.toString()
                            )
                        )
                    }

                    is MiniAppPathResolveTask -> {}
                    is MiniAppContainerI18nTask -> {
                        // Only the error is attached.
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.CONTAINI18N_FAIL,
                            description = "MiniAppContainerI18nTask error: ${error.message}",
                            message = mapOf(
                                "error" to error.toString()
                            )
                        )
                    }

                    is MiniAppKitWhitelistTask -> {}
                    is MiniAppCloudConfigTask -> {}
                    is FunctionAppSetupTask -> {}
                    is FunctionAppResourcesTask -> {
                        // The three inputs are kept with the error.
                        val launchParams = task.launchParams.getOrNull()
                        val miniAppInfo = task.miniAppInfo.getOrNull()
                        val miniAppConfig = task.miniAppConfig.getOrNull()
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.QUERYFUNCTIONALPACKAGE_FAIL,
                            description = "FunctionAppResourcesTask error: ${error.message}",
                            message = mapOf(
                                "launchParams" to launchParams,
                                "miniAppInfo" to miniAppInfo,
                                "miniAppConfig" to miniAppConfig,
                                "error" to error.toString()
                            )
                        )
                    }
                    is FunctionAppResolveTask -> {}
                    is FunctionAppLoadedTask -> {}
                    is LoadJsTask<*> -> {
                        // Failure records exist only for the bridge, common and kit loads; the
                        // same three subtypes log at start and success.
                        when (task) {
                            is LoadJsBridgeTask -> {
                                miniApp.logManager.log(
                                    errorCode = GZLLogErrorCode.MINIAPPJSBRIDGE_FAIL,
                                    description = "LoadJsBridgeTask error: ${error.message}",
                                    message = mapOf(
                                        "error" to error.toString()
                                    )
                                )
                            }
                            is LoadJsCommonTask -> {
                                miniApp.logManager.log(
                                    errorCode = GZLLogErrorCode.MINIAPPINJECTCOMMON_FAIL,
                                    description = "LoadJsCommonTask error: ${error.message}",
                                    message = mapOf(
                                        "error" to error.toString()
                                    )
                                )
                            }
                            is LoadJsFrameworkTask -> {}
                            is LoadJsKitTask -> {
                                miniApp.logManager.log(
                                    errorCode = GZLLogErrorCode.MINIAPPINJECTKIT_FAIL,
                                    description = "LoadJsKitTask error: ${error.message}",
                                    message = mapOf(
                                        "error" to error.toString()
                                    )
                                )
                            }
                            is LoadJsMiniAppPropsTask -> {}
                            is LoadJsPluginConstantsTask -> {}
                            is LoadJsSetupTask -> {}
                            is LoadJsViewIdTask -> {}
                            is LoadJsFunctionAppTask -> {}
                            is LoadJsMiniAppTask -> {}
                            is LoadFunctionAppI18nTask -> {}
                        }
                    }
                    is InitializeJsEnvTask -> {
                        // The error is the only payload.
                        miniApp.logManager.log(
                            errorCode = GZLLogErrorCode.MINIAPPCREATEJSENV_FAIL,
                            description = "InitializeJsEnvTask error: ${error.message}",
                            message = mapOf(
                                "error" to error.toString()
                            )
                        )
                    }
                    is BindJsPipelineTask -> {}
                    is DirectJsPipelineTask -> {}
                }
            }

            // Cancelled tasks produce no log record.
            override fun onTaskCancelled(task: Task<*>) {
            }

            // Batches of ready tasks are not logged; only start, completion and error are.
            override fun onTaskReady(tasks: List<Task<*>>) {
            }
        })
    }

}

/** GZLLogManager.log with the argument names its callers here use. */
private fun GZLLogManager.log(errorCode: IGZLLogErrorCode, description: Any?, message: Any?) =
    log(errorCode, description, message)
