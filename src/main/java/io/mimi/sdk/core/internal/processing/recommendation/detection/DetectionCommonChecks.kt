/*
 * Shared helpers for detectors: they keep values only from finished states and check whether
 * either kind of test result is present.
 */
package io.mimi.sdk.core.internal.processing.recommendation.detection

import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.isFinished
import io.mimi.sdk.core.model.tests.MimiTestResults
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transform

/**
 * The cast to T is unchecked, so a finished state holding null passes null on to collectors.
 */
internal fun <T> Flow<AsyncState<T>>.filterAtRest(): Flow<T> =
    transform { state -> if (state.isFinished) emit(state.value as T) }

internal fun MimiTestResults.hasTestResults() = mtTestResult != null || pttTestResult != null
