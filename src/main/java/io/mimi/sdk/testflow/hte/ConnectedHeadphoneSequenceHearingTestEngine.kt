/*
 * Wraps another hearing test engine so that a headphone start sequence runs before the test starts
 * and an end sequence runs after it stops, passing every other call straight through to the
 * wrapped engine. Both sequences go through the orchestrator with the same headphone applicator.
 * start only reaches the wrapped engine once the start sequence has succeeded, while stop always
 * stops the wrapped engine first.
 */
package io.mimi.sdk.testflow.hte

import android.content.Context
import io.mimi.hte.EarSideType
import io.mimi.hte.TestInteractionMode
import io.mimi.hte.TestScriptType
import io.mimi.hte.TestStatusType
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.controller.tests.HeadphoneApplicator
import org.json.JSONObject

internal class ConnectedHeadphoneSequenceHearingTestEngine(
    private val hearingTestEngine: HearingTestEngine,
    private val htSequenceExecutorOrchestrator: HtSequenceExecutorOrchestrator,
    private val headphoneApplicator: HeadphoneApplicator,
) : HearingTestEngine {
    private val log by MimiLog

    override fun getSignalLevel(): Double = hearingTestEngine.getSignalLevel()

    override fun setInteractionMode(mode: TestInteractionMode) {
        hearingTestEngine.setInteractionMode(mode)
    }

    override fun getProgress(): Float = hearingTestEngine.getProgress()

    override fun setResultListener(listener: (Result<Any?>) -> Unit) {
        hearingTestEngine.setResultListener(listener)
    }

    /**
     * Order matters: the headphones get their start command before the wrapped engine starts, and
     * when the start sequence fails the wrapped engine is never started and its failure is handed
     * back instead.
     */
    override suspend fun start(): Result<Boolean> {
        val result = htSequenceExecutorOrchestrator.performHtStartSequence(headphoneApplicator)
        if (result.isFailure) {
            log.warn("HtApplicatorSequenceExecutor start FAILURE result: $result")
            return Result.failure(result.exceptionOrNull() ?: Exception("Unknown error during start sequence"))
        } else {
            log.info("HtApplicatorSequenceExecutor start SUCCESS result: $result")
            // A failed start of the wrapped engine is returned as a failure Result.
            return hearingTestEngine.start()
        }
    }

    override fun getResults(): JSONObject = hearingTestEngine.getResults()

    override fun getStatus(): TestStatusType = hearingTestEngine.getStatus()

    override fun getVersion(): String = hearingTestEngine.getVersion()

    override fun prepare(
        context: Context,
        testScriptType: TestScriptType,
        earSideType: EarSideType,
    ) {
        hearingTestEngine.prepare(context, testScriptType, earSideType)
    }

    /**
     * The wrapped engine is stopped first and its result is returned unchanged; the end-sequence
     * outcome only reaches a logging callback, so a failed end sequence never turns stop into a
     * failure.
     */
    override fun stop(): Result<Unit> {
        val result = hearingTestEngine.stop()
        htSequenceExecutorOrchestrator.performHtEndSequence(headphoneApplicator) { stopResult ->
            log.info("HtApplicatorSequenceExecutor stop result: $stopResult")
        }
        return result
    }

    override fun setResponding(responding: Boolean) {
        hearingTestEngine.setResponding(responding)
    }

    override fun reset() {
        hearingTestEngine.reset()
    }

    override fun shutdown() {
        hearingTestEngine.shutdown()
    }
}
