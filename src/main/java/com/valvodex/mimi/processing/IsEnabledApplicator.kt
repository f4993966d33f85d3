/*
 * Forwards an on/off flag unchanged to the shared applicator and returns its result.
 */
package com.valvodex.mimi.processing

import io.mimi.sdk.processing.MimiApplicatorResult

class IsEnabledApplicator(private val applicator: MimiProcessingApplicator) {

    fun applyEnabled(enabled: Boolean): MimiApplicatorResult {
        return applicator.sendEnabled(enabled)
    }
}
