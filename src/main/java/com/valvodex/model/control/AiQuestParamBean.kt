/*
 * Query parameters: an index id defaulting to 0 and a size defaulting to 20.
 */
package com.valvodex.model.control

data class AiQuestParamBean(
    var indexId: Long = 0,
    var size: Int = 20
)
