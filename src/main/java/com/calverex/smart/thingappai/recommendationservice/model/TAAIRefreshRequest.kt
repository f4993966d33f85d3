/*
 * Describes a refresh: a result cap, an optional two-string filter and optional action types like
 * DpRec.
 */
package com.calverex.smart.thingappai.recommendationservice.model

class TAAIRefreshRequest {
    companion object {
        const val ACTION_TYPE_DP_REC = "DpRec"
    }


    var maxRecommendationCount = 0
    var dataFilterBlock: ((String, String) -> Boolean)? = null
    var actionTypes: List<String>? = null
}
