/*
 * Flags the service inactive through setServiceActive when the service ends.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm

internal suspend fun AiRecordBaseVmSingle.onServiceEnded() {
    setServiceActive(false)
}
