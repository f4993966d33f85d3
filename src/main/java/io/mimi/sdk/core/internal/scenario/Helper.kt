/*
 * Predicates that compare a user-state emission with the previously seen user; both require a
 * loaded user and LoadingState.Done.
 */
package io.mimi.sdk.core.internal.scenario

import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.model.MimiUser

fun isFreshLogin(state: AsyncState<MimiUser>, previousUser: MimiUser?) = state.value != null
        && state.loadingState == LoadingState.Done
        && previousUser == null

/**
 * A null previousUser makes this false, so it never overlaps with isFreshLogin.
 */
fun isAnonymousUpgrade(state: AsyncState<MimiUser>, previousUser: MimiUser?) = state.value?.anonymous == false
        && state.loadingState == LoadingState.Done
        && previousUser?.anonymous == true
