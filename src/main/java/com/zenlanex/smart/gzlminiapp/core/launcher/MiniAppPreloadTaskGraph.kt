/*
 * Builds and controls a task graph that loads JavaScript layers into one pipeline in a fixed
 * order: bridge, then common, then kit, then an optional framework step, then a no-op end task
 * that callers can wait on. The graph is wired either inside a parent container through setup, or
 * in its own looper-scheduled container through setupPreload, which also adds the framework step.
 * Every load task reads its pipeline from a single DirectJsPipelineTask. destroy and detach share
 * one lock and two flags, so between them the container is aborted at most once.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher

import androidx.annotation.GuardedBy
import com.zenlanex.smart.gzlminiapp.arch.LooperTaskScheduler
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsFrameworkLoadList
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.task.DirectJsPipelineTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsBridgeTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsCommonTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsFrameworkTask
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsKitTask

internal class MiniAppPreloadTaskGraph(
    private val preloadMode: Boolean,
    private val jsPipeline: JsPipeline? = null
) {
    class MiniAppPreloadInfo(val framework: MiniAppFrameworkInfo)

    private lateinit var taskContainer: TaskContainer

    private lateinit var jsPipelineTask: DirectJsPipelineTask

    private lateinit var loadJsBridgeTask: LoadJsBridgeTask
    private lateinit var loadJsCommonTask: LoadJsCommonTask
    private lateinit var loadJsKitTask: LoadJsKitTask

    private lateinit var loadJsFrameworkTask: LoadJsFrameworkTask

    /**
     * Set only by destroy; once true, detach returns null and later destroy calls do nothing.
     */
    @GuardedBy("this")
    private var destroyed = false

    /**
     * Set by the first detach; once true, neither destroy nor detach aborts the container again.
     */
    @GuardedBy("this")
    private var detached = false

    /**
     * Null until setupInternal runs; volatile so getEndTask sees it from another thread.
     */
    @Volatile
    private var endTask: Task<*>? = null

    /**
     * Completes at once, giving the graph a single node that finishes after the last load task.
     */
    class PhonyEndTask(taskContainer: TaskContainer) :
        Task<Unit>(taskContainer) {
        override fun onExecute() {
            notifyComplete(Unit)
        }
    }

    class FrameworkInfoProviderTask(taskContainer: TaskContainer) :
        Task<MiniAppFrameworkInfo>(taskContainer) {
        val frameworkInfo by requiredInput<MiniAppFrameworkInfo>()

        override fun onExecute() {
            // getOrThrow fails this task if the required input was never set.
            notifyComplete(frameworkInfo.getOrThrow())
        }
    }

    private fun <T : Task<MiniAppFrameworkInfo>> setFrameworkInfoProvider(task: (TaskContainer) -> T): T {
        // Runs the factory against the current container, so setup or setupPreload must have
        // assigned taskContainer first.
        return task(taskContainer)
    }

    fun destroy() {
        synchronized(this) {
            if (destroyed) {
                return
            }
            if (detached.not()) {
                taskContainer.abort()
            }
            destroyed = true
        }
    }

    /**
     * Aborts the graph but hands back the pipeline for reuse; a second call returns it again
     * without aborting again.
     */
    fun detach(): JsPipeline? {
        synchronized(this) {
            if (destroyed) {
                return null
            }
            if (detached.not()) {
                taskContainer.abort()
                detached = true
            }
            return jsPipeline
        }
    }

    fun execute(callback: TaskContainer.ExecutionCallback) {
        // taskContainer is lateinit, so this throws if neither setup nor setupPreload ran.
        taskContainer.execute(callback)
    }

    internal fun getEndTask(): Task<*> {
        return endTask ?: throw IllegalStateException("Task graph not set up yet")
    }

    val jsPipelineProvideTask: DirectJsPipelineTask
        get() = jsPipelineTask

    fun setFrameworkInfo(frameworkInfo: MiniAppFrameworkInfo) {
        // Each call adds another provider task; nothing in this class links its output to the load
        // tasks.
        setFrameworkInfoProvider<FrameworkInfoProviderTask> {
            it.addTask(::FrameworkInfoProviderTask)
        }.let {
            it.frameworkInfo.set(frameworkInfo)
        }
    }

    fun setup(parentTaskContainer: TaskContainer) {
        taskContainer = parentTaskContainer
        parentTaskContainer.setup {
            // With no framework info or load list, the chain ends at the kit task.
            setupInternal(it, null, null)
        }
    }

    internal fun setupInternal(taskContainer: TaskContainer, frameworkInfo: MiniAppFrameworkInfo?, preloadFrameworkList: JsFrameworkLoadList?) {
        jsPipelineTask = taskContainer.addTask(::DirectJsPipelineTask)
        // The pipeline input is set only when the constructor received one.
        jsPipeline?.let {
            jsPipelineTask.input.set(it)
        }

        loadJsBridgeTask = taskContainer.addTask(::LoadJsBridgeTask)
        with(loadJsBridgeTask) {
            preload.set(preloadMode)
            jsPipeline.dependsOn(jsPipelineTask.jsPipeline)
        }

        loadJsCommonTask = taskContainer.addTask(::LoadJsCommonTask)
        with(loadJsCommonTask) {
            preload.set(preloadMode)
            jsPipeline.dependsOn(jsPipelineTask.jsPipeline)

            // 需要保证CommonJs在JSBridge之后加载
            dependsOn(loadJsBridgeTask)
        }

        loadJsKitTask = taskContainer.addTask(::LoadJsKitTask)
        with(loadJsKitTask) {
            preload.set(preloadMode)
            jsPipeline.dependsOn(jsPipelineTask.jsPipeline)

            // 必须要在Common之后才可以加载
            dependsOn(loadJsCommonTask)
        }

        // The end task depends only on the chain's tail: with a list it is bridge, common, kit,
        // framework, end; without one it is bridge, common, kit, end.
        lateinit var lastLoadTask: Task<*>
        if (preloadFrameworkList != null) {
            // A load list without framework info throws IllegalStateException here, before the
            // framework task is added.
            checkNotNull(frameworkInfo) {
                "Framework information is necessary for preload mode"
            }

            loadJsFrameworkTask = taskContainer.addTask(::LoadJsFrameworkTask)
            with(loadJsFrameworkTask) {
                preload.set(preloadMode)
                this.frameworkInfo.set(frameworkInfo)
                frameworkLoadList.set(preloadFrameworkList)
                jsPipeline.dependsOn(jsPipelineTask.jsPipeline)

                dependsOn(loadJsKitTask)
            }
            lastLoadTask = loadJsFrameworkTask
        } else {
            lastLoadTask = loadJsKitTask
        }

        endTask = taskContainer.addTask(::PhonyEndTask)
        endTask?.run {
            dependsOn(lastLoadTask)
        }
    }

    fun setupPreload(frameworkInfo: MiniAppFrameworkInfo, preloadFrameworkList: JsFrameworkLoadList) {
        // Create a standalone TaskContainer for preloading
        taskContainer = TaskContainer(LooperTaskScheduler())
        taskContainer.setup {
            setupInternal(it, frameworkInfo, preloadFrameworkList)
        }
    }
}
