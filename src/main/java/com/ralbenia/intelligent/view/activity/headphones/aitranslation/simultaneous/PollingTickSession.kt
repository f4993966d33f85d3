/*
 * Runs on a polling tick: while remaining time is positive it does nothing; otherwise it stops
 * recording, marks the time as used up, pauses polling and shows the rights tip.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

private suspend fun AISimultaneousActivity.pollingTickSession() {
    // stop polling when time is used up
    if (viewModelOf.calcRemainingTime(device?.model ?: "", device?.sn ?: "") > 0) return
    viewModelOf.stopRecordSuspend().also {
        viewModelOf.onTimeUsedUp(device?.model ?: "", device?.sn ?: "")
        pollingManager.pausePolling()
        viewModelOf.appendRightsTip(this, model = device?.model, deviceMac = device?.sn)
    }
}
