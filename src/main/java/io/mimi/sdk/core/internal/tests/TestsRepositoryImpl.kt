/*
 * Keeps test state in memory: the results observable starts with the given initial results, or
 * null, already marked Done rather than loading, and the connected headphone is a plain settable
 * property that defaults to null.
 */
package io.mimi.sdk.core.internal.tests

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.controller.tests.MimiConnectedHeadphone
import io.mimi.sdk.core.model.tests.MimiTestResults

internal class TestsRepositoryImpl(
    private val initialResults: MimiTestResults? = null,
    override var connectedHeadphone: MimiConnectedHeadphone? = null,
) : TestsRepository {
    override val resultsObservable: MimiObservable<AsyncState<MimiTestResults?>> = MimiObservable(
        AsyncState(initialResults, LoadingState.Done),
        tag = "latestTestResults",
    )
}
