/*
 * Defines the callback that delivers a recommendation result together with the refresh request
 * that produced it; the snapshot may be null.
 */
package com.calverex.smart.thingappai.recommendationservice.core

import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationSnapshot
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRefreshRequest

interface TAAIRecommendationServiceListener {
    fun onRecommendationResult(request: TAAIRefreshRequest, snapshot: TAAIRecommendationSnapshot?)
}
