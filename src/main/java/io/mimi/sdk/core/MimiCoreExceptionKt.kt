/*
 * Lazily builds the JSON adapters that parse server and OAuth2 error bodies.
 */
@file:JvmName("MimiCoreExceptionKt")

package io.mimi.sdk.core

internal val errorDetailsAdapter by lazy {
    moshi.adapter(ServerError::class.java)
}

internal val oAuth2ErrorDetailsAdapter by lazy {
    moshi.adapter(OAuth2Error::class.java)
}
