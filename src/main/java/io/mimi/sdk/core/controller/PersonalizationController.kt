package io.mimi.sdk.core.controller

import io.mimi.sdk.common.observable.MimiObservable

/**
 * Declares no operations, only the observable; state changes must be read from it.
 */
interface PersonalizationController {

    // Observable component

    val observable: MimiObservable
}
