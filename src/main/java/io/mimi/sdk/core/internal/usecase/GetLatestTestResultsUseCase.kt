/*
 * Contract that exposes the latest test results as an observable async state whose value may be
 * null.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.tests.MimiTestResults

internal interface GetLatestTestResultsUseCase {
    operator fun invoke(): MimiObservable<AsyncState<MimiTestResults?>>
}
