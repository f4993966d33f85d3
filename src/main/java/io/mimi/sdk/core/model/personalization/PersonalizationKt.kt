/*
 * Hashes a preset payload with MD5; PersonalizationPreset uses the result as its id and equality
 * key.
 */
@file:JvmName("PersonalizationKt")

package io.mimi.sdk.core.model.personalization

import io.mimi.sdk.common.internal.crypto.Algorithm
import io.mimi.sdk.common.internal.crypto.hashToHexString

internal fun String.toPresetPayloadHash(): String {
    return hashToHexString(Algorithm.MD5)
}
