/*
 * Lists digest algorithms, each mapped to the name MessageDigest.getInstance expects.
 */
package io.mimi.sdk.common.internal.crypto

import io.mimi.sdk.common.annotations.MsdkInternalApi

@MsdkInternalApi
enum class Algorithm(internal val algorithmName: String) {
    SHA256("SHA-256"),
    MD5("MD5"),
    SHA1("SHA-1"),
}
