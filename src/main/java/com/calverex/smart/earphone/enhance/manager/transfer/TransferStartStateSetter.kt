package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.ai.db.def.TaskStatusDef
import com.calverex.smart.ai.db.utils.AttributeBitmap

/** Sets common transcription/summary start state for an attribute bitmap. */
internal val TransferStartStateSetter: (AttributeBitmap) -> Unit = { attr ->
    attr.transcriptionState = 1
    attr.summaryState = TaskStatusDef.map2CommonState(TaskStatusDef.ING).value
    attr.asrState = AttributeBitmap.AsrState.FULLY_ASR.value
}
