/*
 * Contract that turns a given group into the matching group held in storage.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup

internal interface GetGroupFromRepositoryUseCase {
    suspend fun findGroup(group: MimiGroup):MimiGroup
}
