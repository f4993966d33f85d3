/*
 * Builds the hearing test engine for a config type: always a new plain singleton engine, wrapped
 * with headphone start and end sequences when the config asks for a connected headphone.
 */
package io.mimi.sdk.testflow.hte

import kotlinx.coroutines.CoroutineScope

internal object HearingTestEngineFactory {
    fun createEngine(
        configType: PttHearingTestConfigType,
        hteCoroutineScope: CoroutineScope,
    ): HearingTestEngine {
        val engine = SingletonHearingTestEngineImpl()
        // The when is an expression without else, so the compiler requires it to cover every
        // config subtype; the coroutine scope, absolute-volume flag, volume provider and
        // applicator are only used by the connected-headphone branch.
        return when (configType) {
            is PttHearingTestConfigType.SingletonSequenceConfiguration -> engine

            is PttHearingTestConfigType.ConnectedHeadphoneSequenceConfiguration ->
                ConnectedHeadphoneSequenceHearingTestEngine(
                    hearingTestEngine = engine,
                    htSequenceExecutorOrchestrator = HtSequenceExecutorOrchestrator(
                        executor = HtApplicatorSequenceExecutor(
                            isAbsoluteVolumeSupported = configType.isAbsoluteVolumeSupported,
                            mediaVolumeProvider = configType.mediaVolumeProvider,
                        ),
                        hteCoroutineScope = hteCoroutineScope,
                    ),
                    headphoneApplicator = configType.headphoneApplicator,
                )
        }
    }
}
