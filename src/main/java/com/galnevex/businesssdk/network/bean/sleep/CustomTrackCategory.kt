/*
 * Wraps a code, message and category list, each defaulting to zero or null when absent.
 */
package com.galnevex.businesssdk.network.bean.sleep

data class CustomTrackCategory(
    val code: Int = 0,
    val msg: String? = null,
    val data: List<CustomTrackCategoryEntity>? = null
) {
  override fun toString(): String {
    return "CustomTrackCategory(code=$code, msg=$msg, data=$data)"
  }
}
