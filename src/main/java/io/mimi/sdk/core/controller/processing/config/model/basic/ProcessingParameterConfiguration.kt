package io.mimi.sdk.core.controller.processing.config.model.basic

import kotlin.time.Duration

/**
 * Generic configuration for the controller parameters
 *
 * @param applicatorTimeout timeout used by the applicator for parameter change requests
 * @param onApply            parameter change custom callback
 */
data class ProcessingParameterConfiguration<T>(
    val applicatorTimeout: Duration,
    val onApply: (controller: Any, params: @JvmSuppressWildcards T?) -> Unit,
)
