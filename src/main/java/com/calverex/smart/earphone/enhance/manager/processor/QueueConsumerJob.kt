/*
 * Suspend job that ignores its scope and runs FileImportProcessor.processImportQueue once each
 * time it is invoked.
 */
package com.calverex.smart.earphone.enhance.manager.processor

import kotlinx.coroutines.CoroutineScope

internal class QueueConsumerJob : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FileImportProcessor.processImportQueue()
    }
}
