/*
 * Describes one image load: its source string, its size, a domain-legality flag and a timestamp
 * that defaults to construction time.
 */
package com.zenlanex.smart.gzlminiapp.core.experience

data class GZLExperienceImageRequest(
    val isLegalDomain: Boolean = false,
    val requestTimeStamp: Long = System.currentTimeMillis(),
    val image: String,
    val size: Long = 0
)
