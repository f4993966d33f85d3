/*
 * Task that prepares a JS runtime on a V8 service environment and then outputs that same
 * environment.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.webview.service.GZLServiceEnvironment
import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Object

class InitializeJsEnvTask(container: TaskContainer):Task<GZLServiceEnvironment<V8, V8Object>>(container) {
    val jsEnvironment by requiredInput<GZLServiceEnvironment<V8, V8Object>>()
    val output by output()

    override fun onExecute() {
        val env = jsEnvironment.getOrThrow()
        // Completion is deferred to the callback, so the task finishes only when
        // preCreateJSRuntime invokes it.
        env.preCreateJSRuntime { notifyComplete(env) }
    }
}
