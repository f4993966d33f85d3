package io.mimi.sdk.core.model.tests

import androidx.annotation.Keep

/**
 * Metadata of an MT test configuration. The server gives none for MT, so every instance is equal.
 */
@Keep
class MimiMtMetadata {
    override fun equals(other: Any?): Boolean = other is MimiMtMetadata
    override fun hashCode(): Int = 0
    override fun toString(): String = "MimiMtMetadata()"
}
