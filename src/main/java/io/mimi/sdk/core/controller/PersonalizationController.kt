/*
 * Exposes personalization visualization data as an observable async state whose value may be null.
 */
package io.mimi.sdk.core.controller

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.personalization.PersonalizationVisualization

interface PersonalizationController {

    // Observable component

    val observable: MimiObservable<AsyncState<PersonalizationVisualization?>>
}
