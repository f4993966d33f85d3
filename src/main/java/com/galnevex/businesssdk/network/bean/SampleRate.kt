/*
 * Holds a sample-rate record whose is22kbps flag comes from the JSON key is_22kbps.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class SampleRate(
    @SerializedName("is_22kbps")
    val is22kbps: Boolean,
    val kind: String? = null,
    val id: Long
)
