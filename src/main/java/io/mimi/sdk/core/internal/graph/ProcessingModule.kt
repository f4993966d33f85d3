/*
 * Builds the processing side of the core: a factory for automatic sessions, a factory for basic
 * sessions and a recommendation engine, wired into a single lazily created ProcessingRepository.
 * The engine gets a state machine factory whose registry factory takes a processing session and
 * builds an action mapper, a recommendation processor and a start-transition use case, in that
 * order. It then registers ten state-and-trigger transitions, all of which share that processor.
 * The create functions build new instances of the classes they construct on every call, while
 * processingRepository is built once, on first read.
 */
package io.mimi.sdk.core.internal.graph

import io.mimi.sdk.common.coroutines.DispatcherProvider
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.internal.logging.CoreMimiLog
import io.mimi.sdk.core.internal.processing.ProcessingRepository
import io.mimi.sdk.core.internal.processing.ProcessingRepositoryImpl
import io.mimi.sdk.core.internal.processing.automatic.AutomaticProcessingSessionFactoryImpl
import io.mimi.sdk.core.internal.processing.automatic.features.SoundPersonalizationFeatureFactoryImpl
import io.mimi.sdk.core.internal.processing.automatic.features.VoiceClarityFeatureFactoryImpl
import io.mimi.sdk.core.internal.processing.basic.BasicProcessingSessionFactoryImpl
import io.mimi.sdk.core.internal.processing.basic.features.BasicSoundPersonalizationFeatureFactoryImpl
import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationState
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationActionMapper
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationActionMapperImpl
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationEngine
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationEngineFactoryImpl
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationProcessor
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationProcessorImpl
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationStateMachineFactory
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationStateMachineFactoryImpl
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import io.mimi.sdk.core.internal.processing.recommendation.TransitionRegistry
import io.mimi.sdk.core.internal.processing.recommendation.transition.AvailableWithActiveGroupChangedTransition
import io.mimi.sdk.core.internal.processing.recommendation.transition.AvailableWithUserElevatedFromAnonymousByLoginTransition
import io.mimi.sdk.core.internal.processing.recommendation.transition.AvailableWithUserTestResultsChangedTransition
import io.mimi.sdk.core.internal.processing.recommendation.transition.AvailableWithUserYearOfBirthChangedTransition
import io.mimi.sdk.core.internal.processing.recommendation.transition.StartWithActiveGroupChangedTransition
import io.mimi.sdk.core.internal.processing.recommendation.transition.StartWithUserTestResultsTransition
import io.mimi.sdk.core.internal.processing.recommendation.transition.StartWithUserYearOfBirthTransition
import io.mimi.sdk.core.internal.processing.recommendation.transition.UnavailableWithActiveGroupChangedTransition
import io.mimi.sdk.core.internal.processing.recommendation.transition.UnavailableWithUserTestResultsChangedTransition
import io.mimi.sdk.core.internal.processing.recommendation.transition.UnavailableWithUserYearOfBirthChangedTransition
import io.mimi.sdk.core.internal.processing.recommendation.transition.usecase.StartTransitionUseCase
import io.mimi.sdk.core.internal.processing.recommendation.transition.usecase.StartTransitionUseCaseImpl
import io.mimi.sdk.processing.ProcessingSession

/**
 * Holds no state beyond the three injected modules and the lazy repository. dataModule supplies
 * the parameter cache, repositoryModule the user, tests and group repositories, and
 * presetDataSourceModule the preset data-source use cases.
 */
internal class ProcessingModule(
    val dataModule: DataModule,
    val repositoryModule: RepositoryModule,
    val presetDataSourceModule: PresetDataSourceModule,
) {

    /**
     * Combines a sound personalization feature factory and a voice clarity feature factory, and
     * each of them gets its own preset data-source use case from presetDataSourceModule.
     */
    fun createAutomaticProcessingSessionFactory(): AutomaticProcessingSessionFactoryImpl {
        return AutomaticProcessingSessionFactoryImpl(
            soundPersonalizationFeatureFactory = createSoundPersonalizationFeatureFactory(),
            voiceClarityFeatureFactory = createVoiceClarityFeatureFactory()
        )
    }

    /**
     * Unlike the automatic factory, the basic one takes only a sound personalization feature
     * factory.
     */
    fun createBasicProcessingSessionFactory(): BasicProcessingSessionFactoryImpl {
        return BasicProcessingSessionFactoryImpl(
            basicSoundPersonalizationFeatureFactory = createBasicSoundPersonalizationFeatureFactory()
        )
    }

    fun createBasicSoundPersonalizationFeatureFactory(): BasicSoundPersonalizationFeatureFactoryImpl {
        // Pairs a new preset data-source use case with dataModule.paramCache, which is read from
        // dataModule on each call.
        return BasicSoundPersonalizationFeatureFactoryImpl(
            createMimiPresetParameterDataSourceUseCase = presetDataSourceModule.createPresetParameterDataSourceUseCase(),
            paramCache = dataModule.paramCache
        )
    }


    /**
     * Factory provider for creating an instance of [RecommendationActionMapperImpl].
     *
     * @param processingSession The processing session the action mapper works on.
     * @return A [RecommendationActionMapperImpl] instance for the given session.
     */
    fun createRecommendationActionMapper(
        processingSession: ProcessingSession
    ): RecommendationActionMapperImpl {
        // Nothing is cached here: each call returns a mapper bound to the given session. The
        // registry factory in createRecommendationStateMachineFactory calls this once for each
        // session it receives.
        return RecommendationActionMapperImpl(
            processingSession = processingSession
        )
    }

    /**
     * The factory object only serves to call createEngine and is not kept. It receives the three
     * repositories from repositoryModule, a newly constructed DispatcherProvider and a fresh state
     * machine factory.
     */
    fun createRecommendationEngine(): RecommendationEngine {
        return RecommendationEngineFactoryImpl(
            userRepository = repositoryModule.userRepository,
            testsRepository = repositoryModule.testsRepository,
            groupRepository = repositoryModule.groupRepository,
            dispatcherProvider = DispatcherProvider(),
            recommendationStateMachineFactory = createRecommendationStateMachineFactory()
        ).createEngine()
    }

    fun createRecommendationProcessor(
        recommendationActionMapper: RecommendationActionMapper,
    ): RecommendationProcessorImpl {
        // The processor is handed the Default dispatcher of its own newly created
        // DispatcherProvider instance, not the provider given to the engine.
        return RecommendationProcessorImpl(
            recommendationActionMapper = recommendationActionMapper,
            dispatcher = DispatcherProvider().Default
        )
    }

    /**
     * Factory for creating a new instance of [RecommendationStateMachine].
     */
    fun createRecommendationStateMachineFactory(): RecommendationStateMachineFactory =
        RecommendationStateMachineFactoryImpl(
            initialState = ProcessingRecommendationState.Start(),
            transitionRegistryFactory = { processingSession ->
                val recommendationActionMapper = createRecommendationActionMapper(processingSession)
                val recommendationProcessor = createRecommendationProcessor(recommendationActionMapper)
                val startTransitionUseCase  = createStartTransitionUseCase(recommendationProcessor)

                createTransitionRegistry(
                    startTransitionUseCase,
                    recommendationProcessor
                )
            }
        )

    /**
     * Calls the preset data-source factory twice, so the media path and the voice-call path each
     * get a separate CreateMimiPresetParameterDataSourceUseCaseImpl instead of sharing one.
     */
    private fun createSoundPersonalizationFeatureFactory() =
        SoundPersonalizationFeatureFactoryImpl(
            createMediaMimiPresetParameterDataSourceUseCase = presetDataSourceModule.createPresetParameterDataSourceUseCase(),
            createVoiceCallMimiPresetParameterDataSourceUseCase = presetDataSourceModule.createPresetParameterDataSourceUseCase()
        )

    /**
     * Start-state transitions reach the processor only through this use case. The use case is
     * given the same processor that the session's Available and Unavailable transitions use
     * directly.
     */
    fun createStartTransitionUseCase(
        recommendationProcessor: RecommendationProcessor
    ): StartTransitionUseCaseImpl =
        StartTransitionUseCaseImpl(recommendationProcessor)

    /**
     * Registers ten transitions, each keyed by a state class and a trigger class. Available
     * handles four triggers, including UserElevatedFromAnonymousByLogin. Start and Unavailable
     * each handle only UserTestResultsChanged, UserYearOfBirthChanged and ActiveGroupChanged.
     * Start entries get startTransitionUseCase, while Available and Unavailable entries get
     * recommendationProcessor directly. Each register call is chained on the result of the one
     * before, so the returned registry is whatever the final call returns.
     */
    fun createTransitionRegistry(
        startTransitionUseCase: StartTransitionUseCase,
        recommendationProcessor: RecommendationProcessor
    ): TransitionRegistry = TransitionRegistry()
        .register(
            ProcessingRecommendationState.Available::class.java,
            RecommendationTrigger.UserElevatedFromAnonymousByLogin::class.java,
            AvailableWithUserElevatedFromAnonymousByLoginTransition(
                recommendationProcessor = recommendationProcessor
            )
        )
        .register(
            ProcessingRecommendationState.Available::class.java,
            RecommendationTrigger.UserTestResultsChanged::class.java,
            AvailableWithUserTestResultsChangedTransition(
                recommendationProcessor = recommendationProcessor
            )
        )
        .register(
            ProcessingRecommendationState.Available::class.java,
            RecommendationTrigger.UserYearOfBirthChanged::class.java,
            AvailableWithUserYearOfBirthChangedTransition(
                recommendationProcessor = recommendationProcessor
            )
        )
        .register(
            ProcessingRecommendationState.Available::class.java,
            RecommendationTrigger.ActiveGroupChanged::class.java,
            AvailableWithActiveGroupChangedTransition(
                recommendationProcessor = recommendationProcessor
            )
        )
        .register(
            ProcessingRecommendationState.Start::class.java,
            RecommendationTrigger.UserYearOfBirthChanged::class.java,
            StartWithUserYearOfBirthTransition(
                startTransitionUseCase = startTransitionUseCase,
            )
        )
        .register(
            ProcessingRecommendationState.Start::class.java,
            RecommendationTrigger.UserTestResultsChanged::class.java,
            StartWithUserTestResultsTransition(
                startTransitionUseCase = startTransitionUseCase
            )
        )
        .register(
            ProcessingRecommendationState.Start::class.java,
            RecommendationTrigger.ActiveGroupChanged::class.java,
            StartWithActiveGroupChangedTransition(
                startTransitionUseCase = startTransitionUseCase
            )
        )
        .register(
            ProcessingRecommendationState.Unavailable::class.java,
            RecommendationTrigger.UserTestResultsChanged::class.java,
            UnavailableWithUserTestResultsChangedTransition(
                processor = recommendationProcessor
            )
        )
        .register(
            ProcessingRecommendationState.Unavailable::class.java,
            RecommendationTrigger.UserYearOfBirthChanged::class.java,
            UnavailableWithUserYearOfBirthChangedTransition(
                processor = recommendationProcessor
            )
        )
        .register(
            ProcessingRecommendationState.Unavailable::class.java,
            RecommendationTrigger.ActiveGroupChanged::class.java,
            UnavailableWithActiveGroupChangedTransition(
                recommendationProcessor = recommendationProcessor
            )
        )

    /**
     * This is public, unlike its sound personalization counterpart, and like it builds a new
     * preset data-source use case on each call.
     */
    fun createVoiceClarityFeatureFactory() =
        VoiceClarityFeatureFactoryImpl(presetDataSourceModule.createPresetParameterDataSourceUseCase())

    // The logger is taken once at construction; the instance is logged with its hash code as tag.
    val processingRepository: ProcessingRepository by run {
        val logger: MimiLog = CoreMimiLog.log
        // Nothing below runs until processingRepository is first read. At that point the session
        // factories, the state machine factory and the engine are all built together, and later
        // reads return the same repository.
        lazy {
            ProcessingRepositoryImpl(
                basicProcessingSessionFactory = createBasicProcessingSessionFactory(),
                automaticProcessingSessionFactory = createAutomaticProcessingSessionFactory(),
                recommendationEngine = createRecommendationEngine()
            ).also {
                // also returns the repository unchanged, so the log line is written only when the
                // instance is created. The hash code lets separate instances be told apart in the
                // log.
                logger.debug("Instance created: ${ProcessingRepositoryImpl::class.java.simpleName} (tag=${it.hashCode()})")
            }
        }
    }
}
