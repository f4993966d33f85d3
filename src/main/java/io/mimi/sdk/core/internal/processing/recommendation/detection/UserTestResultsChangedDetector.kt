/*
 * Turns a stream of loading states for test results into triggers that fire only when the user's
 * test-results situation differs from the last one seen. Each value that passes filterAtRest
 * becomes a private state and is compared with previousState. That state then replaces
 * previousState, and the comparison decides whether a UserTestResultsChanged trigger with the
 * coarse status is emitted. A new pair of test ids therefore emits HasTestResults again.
 */
package io.mimi.sdk.core.internal.processing.recommendation.detection

import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import io.mimi.sdk.core.model.tests.MimiTestResults
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * Detects user test results changes and emits them as recommendation triggers.
 *
 * Rules:
 * - Undefined:
 *     change -> unless there is no previous state
 * - HasNoTestResults:
 *     change -> unless previous was also HasNoTestResults
 * - HasTestResults:
 *     change -> unless previous was HasTestResults with same ID pair (mt.id, ptt.id)
 */
internal class UserTestResultsChangedDetector(
    private val testResultsFlow: Flow<AsyncState<MimiTestResults?>>,
) : RecommendationTriggerDetector<RecommendationTrigger.UserTestResultsChanged> {
    private sealed class UserTestResultsState {
        object Undefined : UserTestResultsState()
        object HasNoTestResults : UserTestResultsState()

        data class HasTestResults(
            val idKey: String,
        ) : UserTestResultsState()
    }

    /**
     * Every collector of detect() shares this field. It is null until the first state passes, so a
     * first HasNoTestResults or HasTestResults always counts as a change, while a first Undefined
     * does not.
     */
    private var previousState: UserTestResultsState? = null

    override fun detect(): Flow<RecommendationTrigger.UserTestResultsChanged> =
        testResultsFlow
            .filterAtRest()
            .map { it.toTestState() }
            .filter { state ->
                val isChanged = state.isChanged()

                // This is stored only after isChanged is computed. Storing it first would make
                // each state compare against itself, so HasTestResults and HasNoTestResults would
                // never pass.
                previousState = state

                isChanged
            }
            .map { RecommendationTrigger.UserTestResultsChanged(it.toStatus()) }

    private fun UserTestResultsState.toStatus(): UserTestResultsStatus =
        when (this) {
            UserTestResultsState.Undefined -> UserTestResultsStatus.Undefined
            UserTestResultsState.HasNoTestResults -> UserTestResultsStatus.HasNoTestResults
            is UserTestResultsState.HasTestResults -> UserTestResultsStatus.HasTestResults
        }

    private fun UserTestResultsState.isChanged(): Boolean =
        when (this) {
            UserTestResultsState.Undefined -> previousState != null
            is UserTestResultsState.HasNoTestResults -> previousState.isChangeFromNoResults(this)
            is UserTestResultsState.HasTestResults -> previousState.isChangeFromResults(this)
        }

    private fun UserTestResultsState?.isChangeFromNoResults(current: UserTestResultsState.HasNoTestResults): Boolean =
        when (this) {
            null -> true
            UserTestResultsState.Undefined -> true
            UserTestResultsState.HasNoTestResults -> false
            is UserTestResultsState.HasTestResults -> true
        }

    private fun UserTestResultsState?.isChangeFromResults(current: UserTestResultsState.HasTestResults): Boolean =
        when (this) {
            null -> true
            UserTestResultsState.Undefined -> true
            UserTestResultsState.HasNoTestResults -> true
            is UserTestResultsState.HasTestResults -> this.idKey != current.idKey
        }

    /**
     * Nullable ids are written into the text as they are, so an mt id of 5 with no ptt result
     * gives "5|null". Two results that differ in either id give different keys.
     */
    private fun buildIdKey(testResults: MimiTestResults): String = "${testResults.mtTestResult?.id}|${testResults.pttTestResult?.id}"

    private fun MimiTestResults?.toTestState(): UserTestResultsState =
        when {
            // Only a null results value, not an empty one, counts as Undefined.
            this == null -> UserTestResultsState.Undefined
            hasTestResults() -> UserTestResultsState.HasTestResults(idKey = buildIdKey(this))
            else -> UserTestResultsState.HasNoTestResults
        }
}
