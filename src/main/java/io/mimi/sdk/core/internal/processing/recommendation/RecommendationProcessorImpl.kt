/*
 * Runs recommendations one at a time. A single worker coroutine reads them from a channel, maps
 * each to an action, runs the action under a lock and logs the outcome. A DisableProcessing
 * recommendation first cancels the current worker and channel and starts a new worker, then is
 * queued itself. processingMutex serializes that swap, and applyMutex keeps actions from
 * overlapping across the old and new workers.
 */
package io.mimi.sdk.core.internal.processing.recommendation

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.controller.processing.exception.ProcessingRecommendationSupersededException
import io.mimi.sdk.core.internal.processing.recommendation.action.RecommendationAction
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class RecommendationProcessorImpl(
	private val recommendationActionMapper: RecommendationActionMapper,
	private val dispatcher: CoroutineDispatcher
) : RecommendationProcessor {

	private val log: MimiLog by MimiLog

	/**
	 * Handle to the current worker, kept so a DisableProcessing request can cancel it.
	 */
	private var initializationJob: Job? = null
	private val processingMutex = Mutex()
	/**
	 * A new worker blocks here until a cancelled worker leaves the action it is running.
	 */
	private val applyMutex = Mutex()

	/**
	 * A rendezvous channel with no buffer, so each send suspends until the worker takes the item;
	 * it is replaced on every supersede.
	 */
	private var recommendationChannel = Channel<Recommendation>()

	init {
		launchRecommendationWorker()
	}

	override suspend fun process(recommendation: Recommendation) {
		log.debug("Processing Recommendation requested: $recommendation")
		processingMutex.withLock {
			if (isDisableProcessing(recommendation)) {
				supersedeProcessing(recommendation)
				launchRecommendationWorker()
			}
		}
		log.debug("Processing Recommendation queued: $recommendation")
		// Sent after the lock is released, so a DisableProcessing item goes to the new channel and
		// the fresh worker runs it.
		enqueueRecommendation(recommendation)
	}

	private fun supersedeProcessing(supersededBy: Recommendation) {
		val job = initializationJob
		if (job != null) {
			job.cancel(
				ProcessingRecommendationSupersededException("Processing recommendation(s) superseded by: $supersededBy")
			)
			log.debug("Processing of existing Recommendations cancelled due to $supersededBy")
		}
		// Cancelling ends the old worker's loop; the new channel must exist before relaunch
		// because the worker reads the field at launch.
		recommendationChannel.cancel()
		recommendationChannel = Channel()
	}

	private fun launchRecommendationWorker() {
		// Uses a fresh scope with no parent, so this job is the only way to stop the worker.
		initializationJob = CoroutineScope(dispatcher).launch {
			for (recommendation in recommendationChannel) {
				applyMutex.withLock {
					processRecommendation(recommendation)
				}
			}
		}
	}

	private suspend fun processRecommendation(recommendation: Recommendation) {
		val action = recommendationActionMapper.map(recommendation)
		log.debug("Processing recommendation: $recommendation by performing action: $action")
		runRecommendationAction(recommendation, action)
	}

	private suspend fun runRecommendationAction(
		recommendation: Recommendation,
		action: RecommendationAction
	) {
		// No branch rethrows, so a failing action is logged and the worker moves on to the next
		// item.
		try {
			val startTime = System.currentTimeMillis()
			action.perform()
			// Wall-clock milliseconds: start 1000 and end 1250 log "took: 250ms".
			val elapsed = System.currentTimeMillis() - startTime
			log.debug("Successfully applied recommendation: $recommendation, took: ${elapsed}ms")
		} catch (e: ProcessingRecommendationFailedException) {
			log.warn("Unable to apply recommendation: $recommendation", e)
		} catch (e: ProcessingRecommendationSupersededException) {
			log.info("Recommendation(s): $recommendation was superseded. ${e.message}")
		} catch (e: Exception) {
			log.error("FATAL: Unable to apply recommendation: $recommendation", e)
		}
	}

	private suspend fun enqueueRecommendation(recommendation: Recommendation) {
		recommendationChannel.send(recommendation)
	}

	private fun isDisableProcessing(recommendation: Recommendation): Boolean {
		return recommendation is Recommendation.DisableProcessing
	}
}
