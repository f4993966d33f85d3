/*
 * Stores each emitted Boolean in the shared ref, so after collection the ref holds the last value.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class SyncOneRecordCollector(
    private val ok: Ref.BooleanRef
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        ok.element = value
    }
}
