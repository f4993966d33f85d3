package io.mimi.sdk.core.internal.processing.automatic

/**
 * A processor descriptor.
 *
 * A Processor is an interface with the following capabilities:
 * - exposes a Processor [M] data parameter for interface control and discoverability.
 * - exposes a Processor [S] data parameter for interface state of current apply.
 * - supports applying a new Processor [S] data parameter to update the Processor.
 */
internal interface Processor<S, M> {
    /**
     * Get the current metadata parameters for this processor.
     */
    suspend fun getMetadata(): Result<M>

    /**
     * Get the current state of the processor.
     */
    suspend fun getState(): Result<S>

    /**
     * Apply state [S] data parameters received by the client app to update this processor.
     */
    suspend fun updateState(state: S): Result<Unit>
}
