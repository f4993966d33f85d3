/*
 * Gives observable access to the user profile, wrapped in AsyncState, and to nullable Tokens.
 */
package io.mimi.sdk.core.internal.user

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.securestore.Tokens

internal interface UserRepository {

    val user: MimiObservable<AsyncState<MimiUser>>

    val tokens: MimiObservable<Tokens?>

}
