package io.mimi.sdk.profile.usecase

import io.mimi.sdk.core.model.MimiUser
import kotlinx.coroutines.flow.Flow

/**
 * The current Mimi user (null when signed out), as a flow.
 */
interface GetUserFlowUseCase {
    operator fun invoke() : Flow<MimiUser?>
}
