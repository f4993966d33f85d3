/*
 * Pairs an album id with its skipBeginning and skipEnding integer values.
 */
package com.galnevex.businesssdk.network.bean

data class SkipPlayInfo(
    val albumId: String,
    val skipBeginning: Int,
    val skipEnding: Int
)
