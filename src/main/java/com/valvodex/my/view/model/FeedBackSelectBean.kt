package com.valvodex.my.view.model

/**
 * One row of the feedback-kind list: the name shown and the feedback type handed on to the
 * feedback screen (0 app and devices, 16 shop).
 */
data class FeedBackSelectBean(
    var name: String?,
    var type: Int
)
