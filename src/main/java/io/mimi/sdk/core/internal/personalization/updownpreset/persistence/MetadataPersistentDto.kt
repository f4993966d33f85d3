/*
 * Persisted preset metadata, kept from shrinking and renaming by @Keep.
 */
package io.mimi.sdk.core.internal.personalization.updownpreset.persistence

import androidx.annotation.Keep

@Keep
data class MetadataPersistentDto(
    val name: String,
    val techLevel: Int,
    val version: Int,
)
