/*
 * Covers user account flows: reading the current user, setting a birth year, email login codes,
 * refresh, logout and authentication, with the user's async state exposed as an observable.
 */
package io.mimi.sdk.core.controller

import android.net.Uri
import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.model.MimiAuthRoute

interface UserController {

    @Throws(MimiCoreException.Generic::class)
    suspend fun getCurrentUser(): Uri

    suspend fun setBirthYear(
        year: Int,
    )

    suspend fun requestLoginCode(
        email: String,
    )

    @Throws(MimiCoreException.Generic::class)
    suspend fun confirmUserCode(
        userCode: String,
    )

    suspend fun refreshUser()

    suspend fun logout()

    suspend fun authenticate(
        route: MimiAuthRoute,
    ): MimiUser

    // Observable component

    val observable: MimiObservable<AsyncState<MimiUser>>
}
