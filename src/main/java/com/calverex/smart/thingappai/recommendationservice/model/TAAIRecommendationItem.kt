/*
 * Holds one ranked recommendation: its action id and type, the datapoint details behind it,
 * display text, score, feature map, rank and generation time.
 */
package com.calverex.smart.thingappai.recommendationservice.model

/**
 * 推荐条目
 */
class TAAIRecommendationItem {
    var actionId = ""
    var actionType = ""
    var actionLastDetail: List<TAAIActionDPDetail> = ArrayList()
    var actionInfo = ""
    var title: String? = null
    var subtitle: String? = null
    var score = 0.0
    var featureMap: Map<String, Any> = LinkedHashMap()
    var rank = 0
    var generatedAtMs = 0L

    fun performActionWithCompletion(completion: ((Throwable?) -> Unit)?) {
    }

    fun beginExposure() {
    }

    fun endExposure() {
    }

    fun acceptFeedback(positive: Boolean) {
    }

    override fun toString(): String {
        // Prints rank, score, ids, timing and the comma-joined detail list, but leaves out title,
        // subtitle and featureMap.
        return "TAAIRecommendationItem(rank=$rank, score=$score, actionId='$actionId', generatedAtMs=$generatedAtMs, actionLastDetail=${actionLastDetail.joinToString(",")}, actionInfo='$actionInfo', actionType='$actionType')"
    }


}
