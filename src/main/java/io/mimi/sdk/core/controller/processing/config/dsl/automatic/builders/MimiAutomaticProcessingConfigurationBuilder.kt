/*
 * Declares MimiAutomaticProcessingConfigurationBuilder with no members, tagged with the
 * MimiProcessingDsl annotation.
 */
package io.mimi.sdk.core.controller.processing.config.dsl.automatic.builders

import io.mimi.sdk.core.controller.processing.config.dsl.MimiProcessingDsl

@MimiProcessingDsl
class MimiAutomaticProcessingConfigurationBuilder
