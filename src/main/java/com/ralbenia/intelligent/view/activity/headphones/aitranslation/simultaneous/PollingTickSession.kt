package com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous

private suspend fun AISimultaneousActivity.pollingTickSession() {
    // stop polling when time is used up
    if (getViewModelOf().calcRemainingTime(device?.model ?: "", device?.sn ?: "") > 0) return
    // Remaining time above zero returns early. Null model or sn are passed as empty strings.
    getViewModelOf().stopRecordSuspend().also {
        getViewModelOf().onTimeUsedUp(device?.model ?: "", device?.sn ?: "")
        getPollingManager().pausePolling()
        getViewModelOf().appendRightsTip(this, model = device?.model, deviceMac = device?.sn)
    }
}
