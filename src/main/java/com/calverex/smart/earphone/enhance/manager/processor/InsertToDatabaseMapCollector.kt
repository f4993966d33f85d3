/*
 * Adapts a downstream collector of InjectedAudioFile into a collector of ImportFileHandle,
 * converting each handle through FileImportProcessor.processSingleHandle with the timestamp shared
 * by the batch.
 */
package com.calverex.smart.earphone.enhance.manager.processor

import com.calverex.smart.ai.db.entity.InjectedAudioFile
import com.calverex.smart.earphone.enhance.common.util.ImportFileHandle
import kotlinx.coroutines.flow.FlowCollector

/**
 * 内部FlowCollector类：将ImportFileHandle转换为InjectedAudioFile，丢弃空结果
 */
internal class InsertToDatabaseMapCollector(
    private val collector: FlowCollector<InjectedAudioFile>,
    private val timestamp: Long
) : FlowCollector<ImportFileHandle> {
    override suspend fun emit(value: ImportFileHandle) {
        // A null conversion is dropped, so downstream can receive fewer items than the source
        // emitted.
        FileImportProcessor.processSingleHandle(value, timestamp)?.let { collector.emit(it) }
    }
}
