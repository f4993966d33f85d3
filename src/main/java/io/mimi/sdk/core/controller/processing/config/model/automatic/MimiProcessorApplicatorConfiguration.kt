package io.mimi.sdk.core.controller.processing.config.model.automatic

import kotlin.time.Duration

//<editor-fold desc="MimiProcessorApplicatorConfiguration">
sealed class MimiProcessorApplicatorConfiguration {
    /**
     * Each applicator configuration supplies its own timeout, possibly
     * DslDefaults.INFINITE_TIMEOUT.
     */
    abstract val timeout: Duration

    /**
     * The applicator carries the processor's serialized protobuf requests and responses.
     */
    data class Protobuf(
        override val timeout: Duration,
        val applicator: MimiProcessorApplicator<ByteArray, ByteArray>,
    ) : MimiProcessorApplicatorConfiguration()
}
//</editor-fold>
