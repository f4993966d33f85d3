/*
 * Holds one row for BVStatusAdapter as display strings plus an error flag.
 */
package com.ralbenia.intelligent.view.activity.energystorage.adapter

import java.io.Serializable

data class BVStatusData(
    var index: String,
    var voltage: String,
    var electricity: String,
    var isError: Boolean
) : Serializable
