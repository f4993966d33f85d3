@file:JvmName("PersonalizationKt")

package io.mimi.sdk.core.model.personalization

import io.mimi.sdk.core.util.Algorithm
import io.mimi.sdk.core.util.digestToHexString

/**
 * Used as the preset id, so identical payloads yield identical ids.
 */
internal fun String.toPresetPayloadHash(): String {
    return digestToHexString(Algorithm.MD5)
}
