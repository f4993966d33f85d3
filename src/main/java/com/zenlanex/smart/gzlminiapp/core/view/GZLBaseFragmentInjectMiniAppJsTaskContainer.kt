/*
 * Registers two tasks on a TaskContainer to load a page's mini-app JavaScript. A path-resolve task
 * receives the raw page path, app info and config; a JS load task, not marked as preload, receives
 * the pipeline, app info and framework info. The load task's resolvedPath input is bound to the
 * resolve task's path output, tying the two together.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.task.LoadJsMiniAppTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.MiniAppPathResolveTask

internal class GZLBaseFragmentInjectMiniAppJsTaskContainer(
    private val pagePath: String,
    private val miniAppInfo: MiniAppInfo,
    private val miniAppConfig: GZLMiniAppConfig,
    private val jsPipeline: JsPipeline,
    private val frameworkInfo: MiniAppFrameworkInfo,
) {
    fun invoke(container: TaskContainer) {
        container.addTask { MiniAppPathResolveTask(it) }.also {
            it.originalPath.set(pagePath)
            it.miniAppInfo.set(miniAppInfo)
            it.miniAppConfig.set(miniAppConfig)
        }.let { resolvePathTask ->
                container.addTask {
                    LoadJsMiniAppTask(it)
                }.also {
                    it.preload.set(false)
                    it.jsPipeline.set(jsPipeline)
                    it.miniAppInfo.set(miniAppInfo)
                    it.frameworkInfo.set(frameworkInfo)
                    // resolvedPath is never set directly; binding it to the resolve task's path
                    // means the loader uses the resolved path rather than pagePath.
                    it.resolvedPath.dependsOn(resolvePathTask.path)
                }
            }
    }
}
