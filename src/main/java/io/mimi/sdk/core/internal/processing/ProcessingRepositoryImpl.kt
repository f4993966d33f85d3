/*
 * Keeps the single active processing session in an observable and replaces it when asked.
 * Activation first clears the old state and stops the recommendation engine. It then builds a
 * session with the factory that matches the configuration type and starts the engine on that
 * session. Finally it writes the session into the observable through applyToForResult with a
 * replacing update.
 */
package io.mimi.sdk.core.internal.processing

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.controller.processing.config.MimiProcessingConfiguration
import io.mimi.sdk.core.internal.processing.automatic.AutomaticProcessingSessionFactory
import io.mimi.sdk.core.internal.processing.basic.BasicProcessingSessionFactory
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationEngine
import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.applyToForResult
import io.mimi.sdk.core.internal.update.replace
import io.mimi.sdk.processing.ProcessingSession

internal class ProcessingRepositoryImpl(
    private val basicProcessingSessionFactory: BasicProcessingSessionFactory,
    private val automaticProcessingSessionFactory: AutomaticProcessingSessionFactory,
    private val recommendationEngine: RecommendationEngine,
) : ProcessingRepository {

    /**
     * The observable starts with no session and LoadingState.Done, so observers see no session and
     * no load in progress before the first activation.
     */
    private val activeSession = MimiObservable(
        AsyncState<ProcessingSession>(null, LoadingState.Done),
        "activeProcessingSession",
    )

    override val observable: MimiObservable<AsyncState<ProcessingSession>>
        get() = activeSession

    override suspend fun activateSession(
        processingConfiguration: MimiProcessingConfiguration
    ): Result<ProcessingSession> {
        // Deactivating first stops the engine for the previous session before a new session is
        // created and started.
        deactivateSession()
        return performActivateSession(processingConfiguration)
    }

    private suspend fun deactivateSession() {
        activeSession.update("deactivateSession") {
            performDeactivateSession(it)
        }
    }

    private suspend fun performActivateSession(
        processingConfiguration: MimiProcessingConfiguration
    ): Result<ProcessingSession> = activeSession.applyToForResult {
        AsyncUpdate(
            dataSource = { tryActivateSession(processingConfiguration) },
            update = replace(),
            tag = "activateSession",
        )
    }

    private fun performDeactivateSession(
        doUpdate: ((AsyncState<ProcessingSession>) -> AsyncState<ProcessingSession>) -> Unit
    ) {
        // The engine is stopped before the state is cleared, and doUpdate receives a function that
        // maps the old state to an empty, finished one.
        recommendationEngine.stop()
        doUpdate { AsyncState(null, LoadingState.Done) }
    }

    private suspend fun tryActivateSession(
        processingConfiguration: MimiProcessingConfiguration
    ): ProcessingSession {

        val session = when (processingConfiguration) {
            is MimiProcessingConfiguration.Automatic -> automaticProcessingSessionFactory.createSession(processingConfiguration)
            is MimiProcessingConfiguration.Basic -> basicProcessingSessionFactory.createSession(processingConfiguration)
        }

        // The engine is started only after a session exists, so if a factory throws, the engine is
        // not started.
        recommendationEngine.start(session)

        return session
    }
}
