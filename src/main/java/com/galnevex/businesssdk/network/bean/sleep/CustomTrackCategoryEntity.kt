/*
 * Maps one category's id and name from the JSON keys category_id and category_name, read through
 * Gson's SerializedName annotations.
 */
package com.galnevex.businesssdk.network.bean.sleep

import com.google.gson.annotations.SerializedName

data class CustomTrackCategoryEntity(
    @SerializedName("category_id")
    val categoryId: Int = 0,
    @SerializedName("category_name")
    val trackName: String? = null
) {
  override fun toString(): String {
    return "CustomTrackCategoryEntity(categoryId=$categoryId, trackName=$trackName)"
  }
}
