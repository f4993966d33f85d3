/*
 * Supplies the use case that clears core data, built on first access from the DataModule's auth
 * store and the API base-URL repository.
 */
package io.mimi.sdk.core.internal.graph

import io.mimi.sdk.core.internal.usecase.ClearCoreDataUseCase
import io.mimi.sdk.core.internal.usecase.ClearCoreDataUseCaseImpl

internal class MimiCoreModule(
    dataModule: DataModule,
    apiResolutionModule: ApiResolutionModule,
) {
    val clearCoreDataUseCase: ClearCoreDataUseCase by lazyLogged {
        ClearCoreDataUseCaseImpl(
            authStore = dataModule.authStore,
            apiBaseUrlRepository = apiResolutionModule.apiBaseUrlRepository,
        )
    }
}
