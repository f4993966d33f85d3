package io.mimi.sdk.core.controller.processing

/**
 * Identifies the reason of an interruption of processing.
 */
class ProcessingSessionInterruption(
    val reasonId: String,
)
