/*
 * Declares GroupBuilder as a memberless class carrying the MimiProcessingDsl annotation.
 */
package io.mimi.sdk.core.controller.processing.config.dsl.basic.builders

import io.mimi.sdk.core.controller.processing.config.dsl.MimiProcessingDsl

@MimiProcessingDsl
class GroupBuilder
