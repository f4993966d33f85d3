package io.mimi.sdk.core.internal.debug

import io.mimi.sdk.core.internal.api.resolution.ApiBaseUrlRepository

/**
 * [MimiCoreDebugControls] implementation
 */
internal class MimiCoreDebugControlsImpl(
    private val repository: ApiBaseUrlRepository,
) : MimiCoreDebugControls
