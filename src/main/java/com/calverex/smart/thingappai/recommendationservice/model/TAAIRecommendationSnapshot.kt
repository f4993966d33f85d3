/*
 * Carries one result set: the ranked items, the input count and the generation time.
 */
package com.calverex.smart.thingappai.recommendationservice.model

class TAAIRecommendationSnapshot {


    var recInputCount = 0
    var items: List<TAAIRecommendationItem> = emptyList()
    var generatedAtMs = 0L
}
