/*
 * Suspending source of the account portal Uri; it may throw a generic core exception.
 */
package io.mimi.sdk.core.internal.user.usecase

import android.net.Uri

import io.mimi.sdk.core.MimiCoreException

interface LoadUserAccountPortalAndroidUriUseCase {
    @Throws(MimiCoreException.Generic::class)
    suspend fun getAccountPortalAndroidUri(): Uri
}
