package io.mimi.sdk.testflow.hte

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.controller.tests.HeadphoneApplicator
import io.mimi.sdk.core.controller.tests.SendHearingTestEndCommandResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class HtSequenceExecutorOrchestrator(
    private val executor: HtApplicatorSequenceExecutor,
    private val hteCoroutineScope: CoroutineScope
) {

    /**
     * Holds the most recently launched end sequence, so at most one end sequence is tracked at a
     * time.
     */
    private var endSequenceJob: Job? = null

    private val log by MimiLog

    /**
     * Launches the HTE-ending sequence for the given
     * [HeadphoneApplicator].
     *
     * <p>If an earlier end-sequence is still in flight, it will be cancelled
     * and replaced.  The operation is executed inside
     * [hteCoroutineScope].</p>
     *
     * @param applicator   The applicator whose end-sequence should be executed.
     * @param responseCallback
     *                     Invoked with the [Result] of the end sequence.
     */
    fun performHtEndSequence(
        applicator: HeadphoneApplicator,
        responseCallback: (Result<SendHearingTestEndCommandResponse>) -> Unit
    ) {
        log.info("Performing HtEndSequence. Cancelling end sequence job if it exists. - Job: $endSequenceJob")
        // Only the latest end sequence may deliver a result. Once the earlier job observes
        // cancellation at a suspension point, its callback is skipped.
        endSequenceJob?.cancel()
        log.info("Creating new end sequence job.")
        // The callback runs on the dispatcher of hteCoroutineScope, not on the caller's thread,
        // and this function returns before the sequence finishes.
        endSequenceJob = hteCoroutineScope.launch {
            log.info("Executing end sequence.")
            val result = executor.performHtEndSequence(applicator)
            responseCallback(result)
        }
    }

    /**
     * Runs the *start-of-test* sequence for the active Applicator.
     *
     * Cancels any end-sequence still in flight before (re)initialising.
     *
     * @param applicator         The currently active Applicator.
     * @return           The [Result] of the start sequence.
     */
    suspend fun performHtStartSequence(
        applicator: HeadphoneApplicator,
    ): Result<Unit> {
        log.info("Cancelling end sequence job if it exists. - Job: $endSequenceJob")
        // A new test is starting; make sure any previous clean-up
        // has been aborted.
        endSequenceJob?.cancel()
        // Dropping the reference keeps later log lines and cancel calls from acting on a job that
        // is already cancelled.
        endSequenceJob = null
        log.info("Performing HtStartSequence.")
        // Unlike the end sequence, this runs in the caller's coroutine, so cancelling the caller
        // also cancels the start sequence.
        return executor.performHtStartSequence(applicator).map { }
    }
}
