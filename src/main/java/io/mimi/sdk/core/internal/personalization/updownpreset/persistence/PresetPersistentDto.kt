/*
 * Wraps a preset's payload string for storage; @Keep stops shrinking from removing it.
 */
package io.mimi.sdk.core.internal.personalization.updownpreset.persistence

import androidx.annotation.Keep

@Keep
data class PresetPersistentDto(
    val payload: String,
)
