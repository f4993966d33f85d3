/*
 * Finds the RecordDataSyncService through MicroContext, keyed by the interface's class name, on
 * every invoke; the result can be null.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.api.MicroContext

/**
 * 延迟获取 [RecordDataSyncService] 的查找函数。
 */
internal object RecordDataSyncServiceLookup : () -> RecordDataSyncService? {
    override fun invoke(): RecordDataSyncService? =
        MicroContext.findServiceByInterface<RecordDataSyncService>(
            RecordDataSyncService::class.java.name
        )
}
