/*
 * Serializable, optional script lists for ray-type mini apps and for all other mini apps.
 */
package com.zenlanex.smart.gzlminiapp.core.framework

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class GZLFrameworkPreloadBean(
    val ray: List<String>? = null,
    val default: List<String>? = null
) : Serializable
