package io.mimi.sdk.core.model

import androidx.annotation.Keep

/**
 * The signed-in user. An anonymous user has an anonymousId and no verified state yet.
 */
@Keep
data class MimiUser(
    val id: String,
    val anonymous: Boolean,
    val anonymousId: String? = null,
    val email: String? = null,
    val verified: Boolean? = null,
    val nickname: String? = null,
    val yearOfBirth: Int? = null,
)
