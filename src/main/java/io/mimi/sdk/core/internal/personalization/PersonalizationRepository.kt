/*
 * Contract for whatever holds the observable personalization visualization state, which may be
 * empty.
 */
package io.mimi.sdk.core.internal.personalization

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.personalization.PersonalizationVisualization

internal interface PersonalizationRepository {
    val visualization: MimiObservable<AsyncState<PersonalizationVisualization?>>
}
