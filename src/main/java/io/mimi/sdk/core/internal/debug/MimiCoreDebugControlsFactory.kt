/*
 * Picks debug controls by one flag: the repository-backed implementation when isDebug is true,
 * otherwise a no-op one without the repository.
 */
package io.mimi.sdk.core.internal.debug

import io.mimi.sdk.core.internal.api.resolution.ApiBaseUrlRepository

internal class MimiCoreDebugControlsFactory(
    private val repository: ApiBaseUrlRepository
) {
    fun createControls(
        isDebug: Boolean,
    ): MimiCoreDebugControls =
        if (isDebug) MimiCoreDebugControlsImpl(
            repository = repository,
        ) else NoOpMimiCoreDebugControlsImpl()
}
