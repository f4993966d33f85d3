/*
 * Runs one coroutine on the default dispatcher that collects the trigger flow and hands each
 * trigger, in arrival order, to a state machine built for the given ProcessingSession. It logs
 * each trigger before and after handling, with the time taken. start replaces any earlier run, and
 * stop cancels the current one.
 */
package io.mimi.sdk.core.internal.processing.recommendation

import io.mimi.sdk.common.coroutines.DispatcherProvider
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.processing.ProcessingSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlin.system.measureTimeMillis

/**
 * A recommendation engine that automatically detect and calculate a [Recommendation] for the
 * currently set processing settings for the session
 */
internal class RecommendationEngine(
    private val triggers: Flow<RecommendationTrigger>,
    private val dispatcherProvider: DispatcherProvider,
    private val recommendationStateMachineFactory: RecommendationStateMachineFactory,
) {
    private val log by MimiLog

    /**
     * Holds the current collection coroutine. It is replaced on each start and is never reset to
     * null.
     */
    private var job: Job? = null

    fun start(processingSession: ProcessingSession) {
        // The earlier collection is cancelled before a new one is launched, so triggers are not
        // fed to two state machines by this engine at once.
        cancelJob() // Cancel previous job
        startImpl(processingSession)
    }

    private fun startImpl(processingSession: ProcessingSession) {
        job = CoroutineScope(dispatcherProvider.Default).launch {
            // The state machine is created inside the coroutine, so each start gets a fresh one
            // and keeps no state from an earlier session.
            val stateMachine = recommendationStateMachineFactory.create(processingSession)
            // collect handles one trigger at a time, so the next trigger waits until handleTrigger
            // returns.
            triggers.collect { next ->
                log.error("----> Processing Recommendation Trigger: $next")
                val time = measureTimeMillis {
                    stateMachine.handleTrigger(next)
                }
                log.error("<---- Processed Recommendation Trigger: $next, took: ${time}ms ")
            }
        }
    }

    fun stop() {
        cancelJob()
    }

    /**
     * Does nothing if start was never called or the job already ended, so stop is harmless to
     * repeat.
     */
    private fun cancelJob() = job?.cancel()

}
