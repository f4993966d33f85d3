package io.mimi.sdk.core.controller.processing.config.model.automatic

import kotlin.time.Duration

//<editor-fold desc="MimiProcessorApplicatorConfiguration">
abstract class MimiProcessorApplicatorConfiguration {
    /**
     * Each applicator configuration supplies its own timeout, possibly
     * DslDefaults.INFINITE_TIMEOUT.
     */
    abstract val timeout: Duration

    /**
     * The applicator is typed Any? to Any?, so no input or output type is checked at compile time.
     */
    data class Protobuf(
        override val timeout: Duration,
        val applicator: MimiProcessorApplicator<Any?, Any?>,
    ) : MimiProcessorApplicatorConfiguration()
}
//</editor-fold>
