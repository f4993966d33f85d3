/*
 * Adapts an HTE instance to the HearingTestEngine interface by passing each call through to it, by
 * default the HTE singleton, so instances share one engine unless another is injected. Failures
 * are seldom turned into Result failures: start and stop return success, and prepare logs and
 * rethrows.
 */
package io.mimi.sdk.testflow.hte

import android.content.Context
import io.mimi.hte.EarSideType
import io.mimi.hte.HTE
import io.mimi.hte.TestInteractionMode
import io.mimi.hte.TestScriptType
import io.mimi.hte.TestStatusType
import io.mimi.sdk.common.logging.MimiLog
import org.json.JSONObject

/**
 * A wrapper for the MIMI hearing test engine (HTE) to standardize
 * how we interact with it. Calls delegate to the given [HTE]
 * instance, by default the singleton.
 */
internal class SingletonHearingTestEngineImpl(
    private val hte: HTE = HTE
) : HearingTestEngine {

    private val log by MimiLog

    override fun getSignalLevel(): Double = hte.getSampleRate2()

    override fun setInteractionMode(mode: TestInteractionMode) {
        hte.setInteractionMode2(mode)
    }

    override fun getProgress(): Float = hte.getProgress2()

    /**
     * Every status the engine reports reaches the listener wrapped in Result.success; this path
     * never produces a failure.
     */
    override fun setResultListener(listener: (Result<Any?>) -> Unit) {
        hte.setTestStatusListener { listener(Result.success(it)) }
    }

    override suspend fun start(): Result<Boolean> {
        // An engine that fails to start still yields Result.success(false), so callers must check
        // the Boolean rather than the Result.
        val started = hte.engineStart2()
        if (!started) {
            log.warn("Failed to start HTE")
        }
        return Result.success(started)
    }

    override fun getResults(): JSONObject = hte.getMeasurementsAsJson()

    /**
     * Prepare the HTE for use. Failures are logged and rethrown.
     */
    override fun prepare(context: Context, testScriptType: TestScriptType, earSideType: EarSideType) {
        try {
            hte.engineInit(context, testScriptType, earSideType)
        } catch (e: Exception) {
            log.error("Failed to initialize HTE", e)
            // Rethrowing after logging leaves error handling to the caller.
            throw e
        }
    }

    override fun stop(): Result<Unit> {
        hte.engineStop2()
        return Result.success(Unit)
    }

    override fun setResponding(responding: Boolean) {
        hte.setIsResponding2(responding)
    }

    override fun getStatus(): TestStatusType = hte.getTestStatus2()

    override fun getVersion(): String = hte.getVersion2()

    override fun reset() = hte.reset2()

    override fun shutdown() {
        hte.shutdownEngine2()
    }
}
