package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.api.group.GroupApiClient
import io.mimi.sdk.core.mapper.response.GroupPersonalizationMapper
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.processing.model.Fitting
import io.mimi.sdk.processing.model.Personalization

internal class LoadGroupPersonalizationUseCaseImpl(
    private val groupApiClient: GroupApiClient,
    private val groupPersonalizationMapper: GroupPersonalizationMapper,
) : LoadGroupPersonalizationUseCase {

    override suspend fun loadGroupPersonalization(mimiGroup: MimiGroup, fitting: Fitting): Personalization {
        // The raw fetchGroupPreset response goes straight to the mapper, which builds the
        // Personalization. Nothing is stored in a repository.
        return groupPersonalizationMapper.mapPersonalization(groupApiClient.fetchGroupPreset(mimiGroup, fitting))
    }
}
