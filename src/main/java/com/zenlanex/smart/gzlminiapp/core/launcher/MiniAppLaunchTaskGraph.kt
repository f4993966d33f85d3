/*
 * Builds and runs a mini app's launch as a graph of tasks inside one TaskContainer driven by a
 * LooperTaskScheduler. setup() first lets the preload graph add its own tasks to the same
 * container. It then adds twenty-three launch tasks, whose inputs are either fixed values passed
 * with set() or outputs of other tasks wired with dependsOn(), so each task waits on the outputs
 * it names. Resource tasks produce framework, spec, cloud config, info, i18n, package and config
 * data and resolve the page path. Their results then feed a strict chain of JS loading steps on
 * the pipeline exposed by the preload graph.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher

import com.zenlanex.smart.gzlminiapp.arch.LooperTaskScheduler
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.launcher.task.BindJsPipelineTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadFunctionAppI18nTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsFunctionAppTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsMiniAppPropsTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsMiniAppTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsPluginConstantsTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsSetupTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsViewIdTask
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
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
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppPackageTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppPathResolveTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppSafeDialogCheckTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppSetupTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppSpecTask
import com.zenlanex.smart.gzlminiapp.core.utils.GZLLogUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * Keeps the MiniApp and its launch parameters that setupInternal hands to tasks as fixed inputs;
 * the task fields below are lateinit and are assigned only inside setupInternal.
 */
class MiniAppLaunchTaskGraph(
    private val miniApp: MiniApp,
    private val launchParams: MiniAppLaunchParams
) {
    /**
     * Created on first use by either setup() or execute(), so both calls work on the same
     * container instance; the default lazy mode synchronizes that first creation.
     */
    private val taskContainer by lazy { TaskContainer(LooperTaskScheduler()) }

    /**
     * Built together with this graph, but its tasks only enter a container when setupInternal
     * calls its setupInternal; its jsPipelineProvideTask later becomes the source of jsPipeline
     * for tasks 16 to 23.
     */
    private val preloadTaskGraph = MiniAppPreloadTaskGraph(
        false
    )

    // --------------------------------1--------------------------------
    private lateinit var frameworkTask: MiniAppFrameworkTask

    // --------------------------------2--------------------------------
    private lateinit var miniAppContainerI18nTask: MiniAppContainerI18nTask

    // --------------------------------3--------------------------------
    private lateinit var miniAppSpecTask: MiniAppSpecTask

    // --------------------------------4--------------------------------
    private lateinit var miniAppCloudConfigTask: MiniAppCloudConfigTask

    // --------------------------------5--------------------------------
    private lateinit var miniAppInfoTask: MiniAppInfoNewTask

    // --------------------------------6--------------------------------
    private lateinit var miniAppSelfDialogCheckTask: MiniAppSafeDialogCheckTask

    // --------------------------------7--------------------------------
    private lateinit var miniAppI18nTask: MiniAppI18nTask

    // --------------------------------8--------------------------------
    private lateinit var miniAppPackageTask: MiniAppPackageTask

    // --------------------------------9--------------------------------
    private lateinit var miniAppConfigTask: MiniAppConfigTask

    // --------------------------------10-------------------------------
    private lateinit var bindJsPipelineTask: BindJsPipelineTask

    // --------------------------------11-------------------------------
    private lateinit var miniAppPathResolveTask: MiniAppPathResolveTask

    // --------------------------------12-------------------------------
    private lateinit var miniAppSetupTask: MiniAppSetupTask

    // --------------------------------13-------------------------------
    private lateinit var functionAppResourcesTask: FunctionAppResourcesTask

    // --------------------------------14-------------------------------
    private lateinit var functionAppSetupTask: FunctionAppSetupTask

    // --------------------------------15-------------------------------
    private lateinit var functionAppResolveTask: FunctionAppResolveTask

    // --------------------------------16-------------------------------
    private lateinit var functionAppLoadedTask: FunctionAppLoadedTask

    // --------------------------------17-------------------------------
    private lateinit var loadJsViewIdTask: LoadJsViewIdTask

    // --------------------------------18-------------------------------
    private lateinit var loadJsMiniAppPropsTask: LoadJsMiniAppPropsTask

    // --------------------------------19-------------------------------
    private lateinit var loadJsSetupTask: LoadJsSetupTask

    // --------------------------------20-------------------------------
    private lateinit var loadJsPluginConstantsTask: LoadJsPluginConstantsTask

    // --------------------------------21-------------------------------
    private lateinit var loadJsMiniAppTask: LoadJsMiniAppTask

    // --------------------------------22-------------------------------
    private lateinit var loadFunctionAppI18nTask: LoadFunctionAppI18nTask

    // --------------------------------23-------------------------------
    private lateinit var loadJsFunctionAppTask: LoadJsFunctionAppTask

    /**
     * Runs the tasks already added to the container and reports through callback; call it after
     * setup(), because setup() is where every task of this graph is added.
     */
    fun execute(callback: TaskContainer.ExecutionCallback) = taskContainer.execute(callback)

    /**
     * Passes the container to setupInternal through the container's setup hook, so tasks are
     * registered on the same instance that execute() later runs.
     */
    fun setup() = taskContainer.setup { setupInternal(it) }

    /**
     * The parameter shadows the lazy field, so every addTask call here, and every task built with
     * taskContainer, uses the container handed in by setup().
     */
    private fun setupInternal(taskContainer: TaskContainer) {
        // Registers a log listener for this container and miniApp before any task is added.
        GZLLogUtils.addLogListener(taskContainer, miniApp)
        // Read once, so the i18n download (task 7) and the function app resources (task 13) both
        // receive the same value.
        val appLanguage = GZLWrapper.getLang(GZLMiniAppUtil.getAppContext())
        // Preload tasks are added first and into the same container, so the launch tasks below can
        // depend on their tasks and outputs.
        preloadTaskGraph.setupInternal(taskContainer, null, null)
        // Task 17 waits for this end task, and because tasks 18 to 23 chain behind 17, no step of
        // the JS loading sequence starts before the preload graph reaches its end.
        val preloadEndTask = preloadTaskGraph.getEndTask()

        // 批量获取反(序列化）MiniApp所需的信息
        // --------------------------------1--------------------------------
        frameworkTask = taskContainer.addTask(::MiniAppFrameworkTask).apply {
            // Inside apply, miniApp and launchParams resolve to the task's own input properties,
            // so the this@MiniAppLaunchTaskGraph label is what picks the graph's constructor
            // values; without it the argument would be the task's input itself.
            miniApp.set(this@MiniAppLaunchTaskGraph.miniApp)
        }

        // 2. 设置 MiniApp 容器多语言
        // --------------------------------2--------------------------------
        miniAppContainerI18nTask = taskContainer.addTask(::MiniAppContainerI18nTask).apply {
        }

        // 3. 获取并解析 MiniApp 标准信息
        // --------------------------------3--------------------------------
        miniAppSpecTask = taskContainer.addTask(::MiniAppSpecTask).apply {
            // Tasks 1, 2 and 3 take only fixed values and depend on no other task, so besides the
            // preload tasks they are the roots of the launch graph.
            launchParams.set(this@MiniAppLaunchTaskGraph.launchParams)
            miniApp.set(this@MiniAppLaunchTaskGraph.miniApp)
        }

        // 4. 获取 MiniApp 云配置
        // --------------------------------4--------------------------------
        miniAppCloudConfigTask = taskContainer.addTask(::MiniAppCloudConfigTask).apply {
            launchParams.set(this@MiniAppLaunchTaskGraph.launchParams)
            // Cloud config cannot start until task 3 has produced miniAppSpec.
            miniAppSpec.dependsOn(miniAppSpecTask.miniAppSpec)
        }

        // 5. 获取 MiniApp 信息
        // --------------------------------5--------------------------------
        miniAppInfoTask = taskContainer.addTask(::MiniAppInfoNewTask).apply {
            launchParams.set(this@MiniAppLaunchTaskGraph.launchParams)
            miniAppSpec.dependsOn(miniAppSpecTask.miniAppSpec)
            // Info needs both the spec from task 3 and the framework info from task 1, so it is
            // the first task joining the two roots; tasks 6 to 9 and most later ones read its
            // miniAppInfo.
            frameworkInfo.dependsOn(frameworkTask.frameworkInfo)
        }

        // --------------------------------6--------------------------------
        miniAppSelfDialogCheckTask =
            taskContainer.addTask { MiniAppSafeDialogCheckTask(taskContainer) }.apply {
                miniApp.set(this@MiniAppLaunchTaskGraph.miniApp)
                launchParams.set(this@MiniAppLaunchTaskGraph.launchParams)
                // This check becomes the gate that tasks 7 and 8 below wait for.
                miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)
            }

        // 下载 并加载 MiniApp 多语言包
        // --------------------------------7--------------------------------
        miniAppI18nTask =
            taskContainer.addTask { MiniAppI18nTask(taskContainer) }
                .apply {
                    launchParams.set(this@MiniAppLaunchTaskGraph.launchParams)
                    language.set(appLanguage)
                    miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)
                    // A plain task dependency carries no data: the i18n download waits for the
                    // dialog check to finish even though it reads nothing from it.
                    dependsOn(miniAppSelfDialogCheckTask)
                }

        // 8. 获取 MiniApp 安装包
        // --------------------------------8--------------------------------
        miniAppPackageTask =
            taskContainer.addTask { MiniAppPackageTask(taskContainer) }
                .apply {
                    miniApp.set(this@MiniAppLaunchTaskGraph.miniApp)
                    launchParams.set(this@MiniAppLaunchTaskGraph.launchParams)
                    miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)
                    // Same gate as task 7, so the package is not fetched before the dialog check
                    // completes; task 9 and everything reading miniAppConfig inherit this wait
                    // through miniAppPackage.
                    dependsOn(miniAppSelfDialogCheckTask)
                }

        // 9. 获取 MiniApp 配置
        // --------------------------------9--------------------------------
        miniAppConfigTask =
            taskContainer.addTask { MiniAppConfigTask(taskContainer) }.apply {
                miniApp.set(this@MiniAppLaunchTaskGraph.miniApp)
                applyTheme.set(true)
                launchParams.set(this@MiniAppLaunchTaskGraph.launchParams)
                miniAppSpec.dependsOn(miniAppSpecTask.miniAppSpec)
                miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)
                // Waiting on the package makes config the join of tasks 3, 5 and 8; tasks 10 to 15
                // all read miniAppConfig, so none of them starts before the package step is done.
                miniAppPackage.dependsOn(miniAppPackageTask.miniAppPackage)
            }

        // --------------------------------10--------------------------------
        bindJsPipelineTask = taskContainer.addTask { BindJsPipelineTask(taskContainer) }.apply {
            miniApp.set(this@MiniAppLaunchTaskGraph.miniApp)
            frameworkInfo.dependsOn(frameworkTask.frameworkInfo)
            miniAppConfig.dependsOn(miniAppConfigTask.miniAppConfig)
        }
        // Feeds the pipeline bound by task 10 into the preload graph's provider task; tasks 16 to
        // 23 read jsPipeline from that provider rather than from task 10, so the pipeline always
        // passes through the preload graph.
        preloadTaskGraph.jsPipelineProvideTask.input.dependsOn(bindJsPipelineTask.jsPipeline)

        // 11. 解析 MiniApp 路径
        // --------------------------------11--------------------------------
        miniAppPathResolveTask = taskContainer.addTask(::MiniAppPathResolveTask).apply {
            miniAppSpec.dependsOn(miniAppSpecTask.miniAppSpec)
            miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)
            // The resolved path produced here feeds tasks 15, 16 and 21.
            miniAppConfig.dependsOn(miniAppConfigTask.miniAppConfig)
        }

        // 12. 初始化 MiniApp
        // --------------------------------12--------------------------------
        miniAppSetupTask = taskContainer.addTask(::MiniAppSetupTask).apply {
            launchParams.set(this@MiniAppLaunchTaskGraph.launchParams)
            miniApp.set(this@MiniAppLaunchTaskGraph.miniApp)
            miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)
            // Setup also waits for the i18n resource from task 7, so it sits behind the dialog
            // check through two routes, i18n and config.
            miniAppI18n.dependsOn(miniAppI18nTask.i18nResource)
            miniAppConfig.dependsOn(miniAppConfigTask.miniAppConfig)
        }

        // --------------------------------13--------------------------------
        functionAppResourcesTask =
            taskContainer.addTask { FunctionAppResourcesTask(taskContainer) }
                .apply {
                    launchParams.set(this@MiniAppLaunchTaskGraph.launchParams)
                    // A null pagePath becomes an empty string, so this input is always set to a
                    // non-null value.
                    pagePath.set(this@MiniAppLaunchTaskGraph.launchParams.pagePath.orEmpty())
                    language.set(appLanguage)
                    miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)
                    miniAppConfig.dependsOn(miniAppConfigTask.miniAppConfig)
                    // jsFrameworkVersion is wired to task 1's whole frameworkInfo output.
                    jsFrameworkVersion.dependsOn(frameworkTask.frameworkInfo)
                }

        // 14. 初始化功能应用
        // --------------------------------14--------------------------------
        functionAppSetupTask = taskContainer.addTask(::FunctionAppSetupTask).apply {
            miniApp.set(this@MiniAppLaunchTaskGraph.miniApp)
            miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)
            miniAppConfig.dependsOn(miniAppConfigTask.miniAppConfig)
            // Needs the resources produced by task 13, which in turn waits for config and info.
            functionAppResources.dependsOn(functionAppResourcesTask.functionAppResources)
        }

        // 15. 解析所需的功能应用资源
        // --------------------------------15--------------------------------
        functionAppResolveTask = taskContainer.addTask(::FunctionAppResolveTask).apply {
            miniApp.set(this@MiniAppLaunchTaskGraph.miniApp)
            miniAppConfig.dependsOn(miniAppConfigTask.miniAppConfig)
            functionAppResources.dependsOn(functionAppResourcesTask.functionAppResources)
            // Combines function app resources with the page path from task 11 to produce
            // requiredFunctionAppResources, which tasks 22 and 23 read.
            resolvedPath.dependsOn(miniAppPathResolveTask.path)
        }

        // --------------------------------16--------------------------------
        functionAppLoadedTask = taskContainer.addTask(::FunctionAppLoadedTask).apply {
            miniApp.set(this@MiniAppLaunchTaskGraph.miniApp)
            // Only the pipeline and the resolved path gate this task; no dependency here orders it
            // against tasks 17 to 23.
            jsPipeline.dependsOn(preloadTaskGraph.jsPipelineProvideTask.jsPipeline)
            resolvedPath.dependsOn(miniAppPathResolveTask.path)
        }

        // --------------------------------17--------------------------------
        loadJsViewIdTask = taskContainer.addTask(::LoadJsViewIdTask).apply {
            // preload is set to false in each of tasks 17 to 23.
            preload.set(false)
            jsPipeline.dependsOn(preloadTaskGraph.jsPipelineProvideTask.jsPipeline)
            // Waiting on both the preload end task and task 12 means the JS chain begins only
            // after preloading and MiniApp setup have both finished.
            dependsOn(preloadEndTask)
            dependsOn(miniAppSetupTask)
        }
        // --------------------------------18--------------------------------
        loadJsMiniAppPropsTask = taskContainer.addTask(::LoadJsMiniAppPropsTask).apply {
            preload.set(false)
            miniApp.set(this@MiniAppLaunchTaskGraph.miniApp)
            jsPipeline.dependsOn(preloadTaskGraph.jsPipelineProvideTask.jsPipeline)
            // From here each JS task depends on the previous one, so tasks 17 to 23 run in a fixed
            // sequence even where a step reads no output of the one before it.
            dependsOn(loadJsViewIdTask)
        }
        // --------------------------------19--------------------------------
        loadJsSetupTask = taskContainer.addTask(::LoadJsSetupTask).apply {
            preload.set(false)
            jsPipeline.dependsOn(preloadTaskGraph.jsPipelineProvideTask.jsPipeline)
            dependsOn(loadJsMiniAppPropsTask)
        }
        // --------------------------------20--------------------------------
        loadJsPluginConstantsTask = taskContainer.addTask(::LoadJsPluginConstantsTask).apply {
            preload.set(false)
            miniApp.set(this@MiniAppLaunchTaskGraph.miniApp)
            jsPipeline.dependsOn(preloadTaskGraph.jsPipelineProvideTask.jsPipeline)
            dependsOn(loadJsSetupTask)
            // This dependency on task 12 is also reached through task 17 earlier in the chain.
            dependsOn(miniAppSetupTask)
        }
        // --------------------------------21--------------------------------
        loadJsMiniAppTask = taskContainer.addTask(::LoadJsMiniAppTask).apply {
            preload.set(false)
            miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)
            miniAppPackage.dependsOn(miniAppPackageTask.miniAppPackage)
            frameworkInfo.dependsOn(frameworkTask.frameworkInfo)
            resolvedPath.dependsOn(miniAppPathResolveTask.path)
            jsPipeline.dependsOn(preloadTaskGraph.jsPipelineProvideTask.jsPipeline)
            // Loading the mini app's JS needs info, package, framework info and the resolved path,
            // and starts only after the plugin constants are loaded.
            dependsOn(loadJsPluginConstantsTask)
        }

        // --------------------------------22--------------------------------
        loadFunctionAppI18nTask = taskContainer.addTask(::LoadFunctionAppI18nTask).apply {
            preload.set(false)
            // Reads only the function app resources that task 15 marked as required.
            functionAppLoadResource.dependsOn(functionAppResolveTask.requiredFunctionAppResources)
            jsPipeline.dependsOn(preloadTaskGraph.jsPipelineProvideTask.jsPipeline)
            // Function app i18n is loaded after the mini app's JS.
            dependsOn(loadJsMiniAppTask)
        }
        // --------------------------------23--------------------------------
        loadJsFunctionAppTask = taskContainer.addTask(::LoadJsFunctionAppTask).apply {
            preload.set(false)
            functionAppLoadResource.dependsOn(functionAppResolveTask.requiredFunctionAppResources)
            miniAppInfo.dependsOn(miniAppInfoTask.miniAppInfo)
            frameworkInfo.dependsOn(frameworkTask.frameworkInfo)
            jsPipeline.dependsOn(preloadTaskGraph.jsPipelineProvideTask.jsPipeline)
            // Last link of the chain: the function app JS loads only after its i18n, with the same
            // required resources from task 15.
            dependsOn(loadFunctionAppI18nTask)
        }
    }
}

/**
 * 依赖关系：
 * - 1：miniApp
 * - 2：无
 * - 3：launchParams、miniApp
 * - 4：launchParams、miniAppSpec
 * - 5：launchParams、miniAppSpec、frameworkInfo
 * - 6：miniApp、launchParams、miniAppInfo
 * - 7：launchParams、language、isPreview、miniAppInfo
 * - 8：miniApp、launchParams、miniAppInfo
 * - 9：miniApp、applyTheme、launchParams、miniAppSpec、miniAppInfo、miniAppPackage
 * - 10：miniApp、frameworkInfo、miniAppConfig
 * - 11：originalPath、miniAppSpec、miniAppInfo、miniAppConfig
 * - 12：launchParams、miniApp、miniAppInfo、miniAppI18n、miniAppConfig
 * - 13：launchParams、pagePath、language、miniAppInfo、miniAppConfig、jsFrameworkVersion
 * - 14：miniApp、miniAppInfo、miniAppConfig、functionAppResources
 * - 15：miniApp、miniAppConfig、functionAppResources、resolvedPath
 * - 16：miniApp、jsPipeline、resolvedPath
 * - 17：preload、jsPipeline
 * - 18：preload、miniApp、jsPipeline
 * - 19：preload、jsPipeline
 * - 20：preload、miniApp、jsPipeline
 * - 21：preload、miniAppInfo、miniAppPackage、frameworkInfo、resolvedPath、jsPipeline
 * - 22：preload、functionAppLoadResource、jsPipeline
 * - 23：preload、functionAppLoadResource、miniAppInfo、frameworkInfo、jsPipeline
 */
