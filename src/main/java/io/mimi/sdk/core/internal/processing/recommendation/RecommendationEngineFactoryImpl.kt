/*
 * Builds a RecommendationEngine whose triggers come from four change detectors, each fed by a
 * repository observable turned into a flow. The four trigger flows are merged into one and passed
 * to the engine together with the dispatcher provider and state machine factory. Nothing is
 * collected until start is called on the returned engine.
 */
package io.mimi.sdk.core.internal.processing.recommendation

import io.mimi.sdk.common.coroutines.DispatcherProvider
import io.mimi.sdk.common.observable.asFlow
import io.mimi.sdk.core.internal.group.GroupRepository
import io.mimi.sdk.core.internal.processing.recommendation.detection.ActiveGroupChangedDetector
import io.mimi.sdk.core.internal.processing.recommendation.detection.UserElevatedFromAnonymousByLoginDetector
import io.mimi.sdk.core.internal.processing.recommendation.detection.UserTestResultsChangedDetector
import io.mimi.sdk.core.internal.processing.recommendation.detection.UserYearOfBirthChangedDetector
import io.mimi.sdk.core.internal.tests.TestsRepository
import io.mimi.sdk.core.internal.user.UserRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge

internal class RecommendationEngineFactoryImpl(
    private val userRepository: UserRepository,
    private val testsRepository: TestsRepository,
    private val groupRepository: GroupRepository,
    private val dispatcherProvider: DispatcherProvider,
    private val recommendationStateMachineFactory: RecommendationStateMachineFactory,
) : RecommendationEngineFactory {

    /**
     * Each call makes new detectors and a new merged flow, so engines from separate calls share no
     * detector objects. The merged flow does nothing until the engine collects it.
     */
    fun createEngine(): RecommendationEngine {
        // Create detectors
        val userYearOfBirthChangedDetector = UserYearOfBirthChangedDetector(
            mimiUserFlow = userRepository.user.asFlow()
        )
        val userTestResultsChangedDetector = UserTestResultsChangedDetector(
            testResultsFlow = testsRepository.resultsObservable.asFlow()
        )
        // Watches the same user observable as the year-of-birth detector, but asFlow is called
        // again here, so each detector gets its own flow.
        val userElevatedFromAnonymousByLoginDetector = UserElevatedFromAnonymousByLoginDetector(
            mimiUserFlow = userRepository.user.asFlow()
        )
        // merge collects all four detector flows at once and passes triggers on as they arrive. No
        // ordering holds between sources: whichever detector emits first reaches the state machine
        // first.
        val activeGroupChangedDetector = ActiveGroupChangedDetector(
            activeGroupFlow = groupRepository.activeGroup.asFlow()
        )
        // Merge
        val mergedTriggersFlow = listOf<Flow<RecommendationTrigger>>(
            userYearOfBirthChangedDetector.detect(),
            userTestResultsChangedDetector.detect(),
            userElevatedFromAnonymousByLoginDetector.detect(),
            activeGroupChangedDetector.detect()
        ).merge()
        // Create the engine
        return RecommendationEngine(
            dispatcherProvider = dispatcherProvider,
            triggers = mergedTriggersFlow,
            recommendationStateMachineFactory = recommendationStateMachineFactory
        )
    }

}
