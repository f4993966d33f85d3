/*
 * Contract to load the personalization visualization, given an optional tag; it returns nothing.
 */
package io.mimi.sdk.core.internal.usecase

internal interface LoadPersonalizationVisualizationUseCase {
    suspend fun loadPersonalizationVisualization(tag: String?)
}
