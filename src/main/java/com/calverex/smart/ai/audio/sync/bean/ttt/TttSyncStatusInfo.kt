package com.calverex.smart.ai.audio.sync.bean.ttt

import com.calverex.smart.ai.audio.sync.bean.SyncStatusInfo

/** The state of the cloud sync as the audio plugin reads it: the state of the upload run. */
data class TttSyncStatusInfo(
    val uploadStatusInfo: SyncStatusInfo,
)
