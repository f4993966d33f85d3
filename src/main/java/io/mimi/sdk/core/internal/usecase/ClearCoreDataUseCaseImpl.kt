/*
 * Wipes stored core data each time the use case is invoked, clearing the auth store first and then
 * the API base URL repository.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.internal.api.resolution.ApiBaseUrlRepository
import io.mimi.sdk.core.securestore.AuthStore

internal class ClearCoreDataUseCaseImpl(
    private val authStore: AuthStore,
    private val apiBaseUrlRepository: ApiBaseUrlRepository
) : ClearCoreDataUseCase {

    override operator fun invoke() {
        authStore.clear()
        apiBaseUrlRepository.clear()
    }
}
