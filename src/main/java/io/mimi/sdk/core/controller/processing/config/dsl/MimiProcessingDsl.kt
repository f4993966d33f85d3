package io.mimi.sdk.core.controller.processing.config.dsl

/**
 * Marks the processing configuration builders, so a nested builder block cannot call the members
 * of an outer builder by accident.
 */
@DslMarker
annotation class MimiProcessingDsl
