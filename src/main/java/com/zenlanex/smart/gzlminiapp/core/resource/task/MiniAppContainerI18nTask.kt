/*
 * Makes sure the container i18n data is loaded before this task finishes. If the data is already
 * loaded, the task completes at once. Otherwise it sends a request and completes or fails from the
 * response callback.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.arch.task.TaskException
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLContainerI18n
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

class MiniAppContainerI18nTask(container: TaskContainer) : Task<Unit>(container) {

    override fun onExecute() {
        // Returning early skips a repeat request when an earlier run already loaded the data.
        // Without this return, notifyComplete would be called a second time from the listener.
        if (GZLContainerI18n.hasLoaded()) {
            notifyComplete(Unit)
            return
        }
        GZLContainerI18n.requestContainerI18n(
            object : OnResponseListener<String> {
                override fun onFailure(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: String?,
                    apiName: String?
                ) {
                    // The response, result and API name are dropped, and the task reports only
                    // this fixed message.
                    notifyError(TaskException("Failed to load miniapp container i18n"))
                }

                override fun onSuccess(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: String?,
                    apiName: String?
                ) {
                    notifyComplete(Unit)
                }
            }
        )
    }
}
