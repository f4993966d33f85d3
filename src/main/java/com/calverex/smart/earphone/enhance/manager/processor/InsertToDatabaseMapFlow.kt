/*
 * Wraps a Flow of ImportFileHandle as a Flow of InjectedAudioFile, converting each handle through
 * InsertToDatabaseMapCollector. Nothing runs until collect is called, and each collect subscribes
 * to the source again with the same timestamp.
 */
package com.calverex.smart.earphone.enhance.manager.processor

import com.calverex.smart.ai.db.entity.InjectedAudioFile
import com.calverex.smart.earphone.enhance.common.util.ImportFileHandle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 内部Flow类：将ImportFileHandle转换为InjectedAudioFile
 */
private class InsertToDatabaseMapFlow(
    private val source: Flow<ImportFileHandle>,
    private val timestamp: Long
) : Flow<InjectedAudioFile> {
    override suspend fun collect(collector: FlowCollector<InjectedAudioFile>) {
        source.collect(InsertToDatabaseMapCollector(collector, timestamp))
    }
}
