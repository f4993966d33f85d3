/*
 * Exposes the personalization repository's visualization observable unchanged; invoke() starts no
 * load, so observers see whatever the repository publishes through it.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.internal.personalization.PersonalizationRepository

internal class GetPersonalizationVisualizationUseCaseImpl(
    private val personalizationRepository: PersonalizationRepository
) : GetPersonalizationVisualizationUseCase {

    override operator fun invoke() = personalizationRepository.visualization
}
