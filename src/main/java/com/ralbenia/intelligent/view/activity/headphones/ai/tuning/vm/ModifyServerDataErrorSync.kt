/*
 * Resends the EQ command if spatial changed, and the bass-boost command if isBassBoostSending()
 * returns true.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

internal fun AiTuningViewModel.syncModifyServerData() {
    if (isSpatialChanged) {
        sendEqCommand(spatialId)
    }
    if (this.isBassBoostSending()) {
        sendBassBoostCommand(this.isBassBoostOn)
    }
}
