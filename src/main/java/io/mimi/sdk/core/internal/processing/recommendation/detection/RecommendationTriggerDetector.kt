package io.mimi.sdk.core.internal.processing.recommendation.detection

/**
 * Marker with no members; each detector exposes its own detect function.
 */
internal interface RecommendationTriggerDetector
