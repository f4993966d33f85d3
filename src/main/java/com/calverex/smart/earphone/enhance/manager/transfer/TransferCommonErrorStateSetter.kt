package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.ai.db.def.TaskStatusDef
import com.calverex.smart.ai.db.utils.AttributeBitmap

/** Sets common transcription/summary error state for an attribute bitmap. */
internal val TransferCommonErrorStateSetter: (AttributeBitmap) -> Unit = { attr ->
    attr.transcriptionState = 3
    attr.summaryState = TaskStatusDef.map2CommonState(TaskStatusDef.FAILURE).value
}
