/*
 * Wraps a response code, message and track list, with a mutable category id kept alongside them.
 */
package com.galnevex.businesssdk.network.bean.sleep

data class CustomTrack(
        val code: Int = 0,
        val msg: String? = null,
        val data: List<CustomTrackEntity>? = null,
        var categoryId: Int = 0
) {
    override fun toString(): String {
        return "CustomTrack(code=$code, msg=$msg, data=$data, categoryId=$categoryId)"
    }
}
