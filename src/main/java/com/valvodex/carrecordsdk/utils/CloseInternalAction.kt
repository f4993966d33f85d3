/*
 * Provides a callable action that closes the log writer's current output stream.
 */
package com.valvodex.carrecordsdk.utils

import kotlinx.coroutines.CoroutineScope

internal class CloseInternalAction(private val actor: LogFileWriterActor) {
    suspend operator fun invoke(scope: CoroutineScope){
        actor.closeStream()
    }

}
