/*
 * Holds one processing session's three parameters (enabled, intensity and preset), each reading
 * and writing its value through the shared ParamCache by way of loader and saver lambdas. Building
 * the session immediately launches the recommendation engine on the default dispatcher and hands
 * it this session. cancel() stops that coroutine. interrupt and resolveInterruption delegate to
 * the enabled parameter and log each result.
 */
package io.mimi.sdk.core.controller.processing

import io.mimi.sdk.core.DispatcherProvider
import io.mimi.sdk.core.internal.processing.BaseProcessingParameter
import io.mimi.sdk.core.internal.processing.ParamCache
import io.mimi.sdk.core.internal.processing.interruption.InterruptibleIsEnabledProcessingParameter
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationEngine
import io.mimi.sdk.core.model.personalization.Personalization
import io.mimi.sdk.core.model.processing.ProcessingParameterV1
import io.mimi.sdk.core.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ProcessingSession(
    presetDataSourceInstance: MimiPresetParameterDataSource?,
    private val paramCache: ParamCache,
    private val recommendationEngine: RecommendationEngine,
    dispatcherProvider: DispatcherProvider,
) {
    private val log by Log
    private val interruptibleIsEnabledParameter =
        InterruptibleIsEnabledProcessingParameter(
            defaultValue = false,
            loader = paramCache::isEnabled,
            saver = { paramCache.isEnabled = it },
            tag = "isEnabledProcessingParameter",
        )
    val isEnabledParameter: MimiProcessingParameter<Boolean> = interruptibleIsEnabledParameter
    val intensityParameter: MimiProcessingParameter<Double> = BaseProcessingParameter<Double>(
        defaultValue = ProcessingParameterV1.Intensity.DEFAULT.value,
        loader = paramCache::intensity,
        saver = { paramCache.intensity = it },
        tag = "intensityProcessingParameter",
    )
    /**
     * Only this parameter receives the preset data source, and its default is null.
     */
    val presetParameter: MimiProcessingParameter<Personalization.PersonalizationPreset> = BaseProcessingParameter<Personalization.PersonalizationPreset>(
        defaultValue = null,
        loader = paramCache::preset,
        saver = { paramCache.preset = it },
        presetDataSourceInstance = presetDataSourceInstance,
        tag = "presetProcessingParameter",
    )
    /**
     * Null when no data source was passed in.
     */
    val presetDataSourceClass = presetDataSourceInstance?.javaClass

    /**
     * The scope is not kept, so cancel() on this job is the only way to stop the engine.
     */
    private var recommendationsJob: Job = CoroutineScope(dispatcherProvider.getDefaultDispatcher()).launch {
        recommendationEngine.start(this@ProcessingSession)
    }

    fun cancel() {
        recommendationsJob.cancel()
    }

    suspend fun interrupt(reason: ProcessingSessionInterruption): InterruptionRequestResult {
        // also logs the result and then returns it unchanged to the caller.
        return interruptibleIsEnabledParameter.interrupt(reason).also {
            log.error("Interrupt: ${reason.reasonId}, result: $it")
        }
    }

    suspend fun resolveInterruption(reason: ProcessingSessionInterruption): InterruptionRequestResult {
        return interruptibleIsEnabledParameter.resolve(reason).also {
            log.error("Resolve interruption: ${reason.reasonId}, result: $it")
        }
    }

}
