/*
 * In-memory holder of the personalization visualization, seeded from the constructor value and not
 * persisted anywhere.
 */
package io.mimi.sdk.core.internal.personalization

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.model.personalization.PersonalizationVisualization

internal class PersonalizationRepositoryImpl(
    initial: PersonalizationVisualization? = null,
) : PersonalizationRepository {

    /**
     * The starting state is marked Done even when initial is null, so observers see a finished,
     * empty result rather than loading.
     */
    override val visualization: MimiObservable<AsyncState<PersonalizationVisualization?>> = MimiObservable(
        initial = AsyncState(
            value = initial,
            loadingState = LoadingState.Done
        ),
        tag = "visualization"
    )
}
