/*
 * Interface with no members; RecommendationEngineFactoryImpl adds createEngine.
 */
package io.mimi.sdk.core.internal.processing.recommendation

internal interface RecommendationEngineFactory
