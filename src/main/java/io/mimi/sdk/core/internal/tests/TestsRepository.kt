/*
 * Describes the shared store for test state: an observable of the latest results with their
 * loading state, plus a mutable connected headphone.
 */
package io.mimi.sdk.core.internal.tests

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.controller.tests.MimiConnectedHeadphone
import io.mimi.sdk.core.model.tests.MimiTestResults

internal interface TestsRepository {
    val resultsObservable: MimiObservable<AsyncState<MimiTestResults?>>

    var connectedHeadphone: MimiConnectedHeadphone?
}
