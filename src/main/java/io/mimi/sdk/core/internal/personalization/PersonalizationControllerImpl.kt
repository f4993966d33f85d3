/*
 * Exposes personalization visualization state to callers of PersonalizationController. The
 * visualization use case is called once, at construction, and the observable it returns is kept
 * and handed out on every read.
 */
package io.mimi.sdk.core.internal.personalization

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.controller.PersonalizationController
import io.mimi.sdk.core.internal.usecase.GetPersonalizationVisualizationUseCase
import io.mimi.sdk.core.internal.usecase.LoadSingleProfilePersonalizationUseCase
import io.mimi.sdk.core.model.personalization.PersonalizationVisualization

internal class PersonalizationControllerImpl(
    private val loadSingleProfilePersonalizationUseCase: LoadSingleProfilePersonalizationUseCase,
    getPersonalizationVisualizationUseCase: GetPersonalizationVisualizationUseCase,
) : PersonalizationController {

    /**
     * Evaluated once at construction, so every observer shares this one observable instead of
     * getting a new one per read.
     */
    private val visualization: MimiObservable<AsyncState<PersonalizationVisualization?>> =
        getPersonalizationVisualizationUseCase()

    /**
     * Returns the cached instance and does not call the use case again.
     */
    override val observable: MimiObservable<AsyncState<PersonalizationVisualization?>>
        get() = visualization
}
