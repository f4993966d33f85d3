/*
 * Derives a preset's hash as the hex string of its payload's MD5 digest.
 */
package io.mimi.sdk.processing.model

import io.mimi.sdk.common.internal.crypto.Algorithm
import io.mimi.sdk.common.internal.crypto.hashToHexString

internal fun hashPayload(payload: String) = payload.md5()

private fun String.md5() = hashToHexString(Algorithm.MD5)
