/*
 * Flags the service active, then refreshes meeting assist only when its state is enabled.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

internal suspend fun AiRecordBaseVmSingle.onServiceStarted() {
    setServiceActive(true)
    if (meetingAssistState.value?.enabled == true) {
        meetingAssistController.refresh()
    }
}
