// Stand-in for the earphone SDK's live-stream status of a recording (RecordParamsV2.startLivingStatus):
// 0 is closed; any other value is open, as AsrExt reads it.
package com.calverex.smart.earphone.enhance.api.bean.def

object LivingStatusDef {
    const val CLOSE = 0

    @JvmStatic
    fun isOpen(status: Int): Boolean = status != CLOSE
}
