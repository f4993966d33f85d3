/*
 * Holds shared defaults for the processing DSL, here an infinite timeout.
 */
package io.mimi.sdk.core.controller.processing.config.dsl

import kotlin.time.Duration

object DslDefaults {
    val INFINITE_TIMEOUT: Duration = Duration.INFINITE
}
