/*
 * Runs the start and end of a hearing test flow, turning user checks, test configuration loading
 * and test selection into navigation events for the screen. requestTestFlow and
 * startUserSelectedTestFlow build a start configuration and write it into testFlowState, the
 * shared state that trackTestFlowFinish and finalizeTest later read. Because of that, one of the
 * two start paths must run first: before it, trackTestFlowFinish does nothing and finalizeTest
 * serializes a response whose selectedTest is null. The class also suspends and restores Mimi
 * processing around the test, reports analytics, and emits the results as JSON when the flow
 * finishes.
 */
package io.mimi.sdk.testflow.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.core.model.host.MimiAbsoluteVolumeSupportStatus
import io.mimi.sdk.core.model.tests.MimiTestConfiguration
import io.mimi.sdk.core.moshi
import io.mimi.sdk.processing.ProcessingSession
import io.mimi.sdk.processing.suspension.SuspensionRequestResult
import io.mimi.sdk.testflow.activity.model.TestConfigurationsFailure
import io.mimi.sdk.testflow.activity.model.TestFlowNavigationEvent
import io.mimi.sdk.testflow.activity.model.TestFlowStartConfiguration
import io.mimi.sdk.testflow.activity.model.TestFlowState
import io.mimi.sdk.testflow.activity.usecase.BuildPttTestFlowStartConfiguration
import io.mimi.sdk.testflow.activity.usecase.DisableMimiProcessingUseCase
import io.mimi.sdk.testflow.activity.usecase.DisableMimiProcessingUseCaseImpl
import io.mimi.sdk.testflow.activity.usecase.GetMimiConnectedHeadphoneUseCase
import io.mimi.sdk.testflow.activity.usecase.GetMimiConnectedHeadphoneUseCaseImpl
import io.mimi.sdk.testflow.activity.usecase.IsBleAudioHeadphoneConnection
import io.mimi.sdk.testflow.activity.usecase.IsBleAudioHeadphoneConnectionImpl
import io.mimi.sdk.testflow.activity.usecase.LoadTestTypeConfigurationsUseCase
import io.mimi.sdk.testflow.activity.usecase.LoadTestTypeConfigurationsUseCaseImpl
import io.mimi.sdk.testflow.activity.usecase.RestoreMimiProcessingUseCase
import io.mimi.sdk.testflow.activity.usecase.RestoreMimiProcessingUseCaseImpl
import io.mimi.sdk.testflow.activity.usecase.SelectTestTypeConfigurationsUseCase
import io.mimi.sdk.testflow.activity.usecase.SelectTestTypeConfigurationsUseCaseImpl
import io.mimi.sdk.testflow.activity.usecase.TestLaunchAction
import io.mimi.sdk.testflow.analytics.IsAccessibilityTalkBackEnabledUseCase
import io.mimi.sdk.testflow.analytics.TrackAbsVolSupportedFailureUseCase
import io.mimi.sdk.testflow.analytics.TrackPartnerHeadphoneConnectedUseCase
import io.mimi.sdk.testflow.analytics.TrackTestFlowFinishUseCase
import io.mimi.sdk.testflow.analytics.TrackTestFlowStartUseCase
import io.mimi.sdk.testflow.flowfactory.TestFlowData
import io.mimi.sdk.testflow.flowfactory.TestFlowResponse
import io.mimi.sdk.testflow.flowfactory.VolumeAdjustmentType
import io.mimi.sdk.testflow.shared.QueryIsAbsoluteVolumeSupported
import io.mimi.sdk.testflow.shared.QueryIsAbsoluteVolumeSupportedImpl
import io.mimi.sdk.testflow.shared.headphones.BluetoothHeadphoneProviderImpl
import io.mimi.sdk.testflow.shared.volume.AudioManagerWrapperImpl
import io.mimi.sdk.testflow.shared.volume.MediaVolumeProvider
import io.mimi.sdk.testflow.shared.volume.MediaVolumeProviderImpl
import io.mimi.sdk.testflow.util.toHeadphone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * Most dependencies default to MimiCore singletons. The three without defaults need an Android
 * Application and are supplied by FACTORY. processingSession is read once, at construction, and
 * that same value goes to both the disable and restore use cases. The default builder is made from
 * the other constructor arguments, so replacing any of them in a test also changes what the
 * builder uses.
 */
internal class TestFlowViewModel(
    private val testFlowState: MutableStateFlow<TestFlowState> = MutableStateFlow(TestFlowState()),
    private val userController: UserController = MimiCore.instance.getUserController(),
    private val restoreMimiProcessingScope: CoroutineScope = GlobalScope,
    processingSession : ProcessingSession? = MimiCore.instance.getProcessingController().observable.stateValue.value,
    private val disableMimiProcessingUseCase: DisableMimiProcessingUseCase = DisableMimiProcessingUseCaseImpl(processingSession),
    private val restoreMimiProcessingUseCase: RestoreMimiProcessingUseCase = RestoreMimiProcessingUseCaseImpl(processingSession),
    private val loadTestTypeConfigurationsUseCase: LoadTestTypeConfigurationsUseCase = LoadTestTypeConfigurationsUseCaseImpl(
        MimiCore.instance.getTestsController()
    ),
    private val selectTestTypeConfigurationUseCase: SelectTestTypeConfigurationsUseCase = SelectTestTypeConfigurationsUseCaseImpl(),
    private val getMimiConnectedHeadphoneUseCase: GetMimiConnectedHeadphoneUseCase = GetMimiConnectedHeadphoneUseCaseImpl(
        MimiCore.instance.getTestsController()
    ),
    private val isAbsoluteVolumeSupportedQuery: QueryIsAbsoluteVolumeSupported = QueryIsAbsoluteVolumeSupportedImpl(),
    private val mediaVolumeProvider: MediaVolumeProvider,
    private val isBleAudioConnectionUseCase: IsBleAudioHeadphoneConnection,
    private val isAccessibilityTalkBackEnabledUseCase: IsAccessibilityTalkBackEnabledUseCase,
    private val trackTestFlowStartUseCase: TrackTestFlowStartUseCase = TrackTestFlowStartUseCase(),
    private val trackTestFlowFinishUseCase: TrackTestFlowFinishUseCase = TrackTestFlowFinishUseCase(),
    private val trackPartnerHeadphoneConnectedUseCase: TrackPartnerHeadphoneConnectedUseCase = TrackPartnerHeadphoneConnectedUseCase(),
    private val trackAbsVolSupportedFailureUseCase: TrackAbsVolSupportedFailureUseCase = TrackAbsVolSupportedFailureUseCase(),
    private val buildPttTestFlowStartConfigurationConfiguration: BuildPttTestFlowStartConfiguration = BuildPttTestFlowStartConfiguration(
        getMimiConnectedHeadphoneUseCase,
        isAbsoluteVolumeSupportedQuery,
        isBleAudioConnectionUseCase,
        mediaVolumeProvider,
        trackPartnerHeadphoneConnectedUseCase,
        trackAbsVolSupportedFailureUseCase
    ),
) : ViewModel() {

    private val log by MimiLog

    // This flow has no replay and no buffer. Until navigation has its first collector, shareIn has
    // not started collecting it, so any event emitted before then is dropped.
    private val navigationFlow: MutableSharedFlow<TestFlowNavigationEvent> = MutableSharedFlow()

    // replay = 1 means a collector that subscribes again, for example after a configuration
    // change, gets the last event again. onEach is applied after sharing, so each collector logs
    // each event it receives.
    val navigation: Flow<TestFlowNavigationEvent> = navigationFlow
        .asSharedFlow()
        .shareIn(
            viewModelScope,
            started = SharingStarted.Lazily,
            replay = 1
        ).onEach {
            log.info("TestFlow Navigation event: $it")
        }

    // Checks that a user exists, loads the configurations and lets the selector choose a launch
    // action. handleLaunchAction maps that action to exactly one navigation event. Only
    // MimiCoreException is turned into a Failure event here; other exceptions are not caught in
    // this block.
    fun requestTestFlow() {
        viewModelScope.launch {
            try {
                // A null user throws a MimiCoreException, which the catch below reports as a
                // ConfigurationFetchFailure. To the screen, a missing user looks the same as a
                // failed fetch.
                userController.observable.stateValue.value
                    ?: throw MimiCoreException.Generic("The user seems not to be authenticated.")
                val availableTestTypeConfigurations = loadTestTypeConfigurationsUseCase.loadTestTypeConfigurations()
                val testLaunchAction = selectTestTypeConfigurationUseCase(
                    availableTestTypeConfigurations
                )
                navigationFlow.emit(handleLaunchAction(testLaunchAction))
            } catch (ex: MimiCoreException) {
                log.warn("Failed getting the test type configurations", ex)
                // If the exception has no localized message, the failure carries an empty string.
                navigationFlow.emit(
                    TestFlowNavigationEvent.Failure(
                        failure = TestConfigurationsFailure.ConfigurationFetchFailure(
                            ex.localizedMessage ?: ""
                        )
                    )
                )
            }

        }
    }

    // Runs in viewModelScope, so the call is cancelled if the ViewModel is cleared first. The
    // result is only logged, and the flow continues whether disabling worked or not.
    fun disableMimiProcessing() {
        viewModelScope.launch {
            when (val result = disableMimiProcessingUseCase()) {
                is SuspensionRequestResult.Failure ->
                    log.warn("Failed to disable Mimi Processing for hearing test: $result")
                is SuspensionRequestResult.Success ->
                    log.info("Mimi Processing was successfully disabled for hearing test")
                null -> log.info("Mimi Processing was unavailable to disable")
            }
        }
    }

    // Uses its own scope, GlobalScope by default, instead of viewModelScope. This lets the restore
    // finish even when it is started while the ViewModel is being cleared and viewModelScope is
    // cancelled.
    fun restoreMimiProcessing() {
        restoreMimiProcessingScope.launch {
            when (val result = restoreMimiProcessingUseCase()) {
                is SuspensionRequestResult.Failure ->
                    log.warn("Failed to restore Mimi Processing after hearing test: $result")
                is SuspensionRequestResult.Success ->
                    log.info("Mimi Processing state was successfully restored after hearing test")
                null -> log.info("Mimi Processing was unavailable to restore")
            }
        }
    }

    // Used after the user picks a test from a TestTypeSelection event. The StartTestFlow event is
    // marked fromUserTestSelection = true so the screen can tell it apart from an automatic
    // launch.
    fun startUserSelectedTestFlow(testConfiguration: MimiTestConfiguration) {
        viewModelScope.launch {
            navigationFlow.emit(
                initializeForStartEvent(
                    testConfiguration,
                    fromUserTestSelection = true
                )
            )
        }
    }

    // Launch starts the flow directly, marked as not chosen by the user. UserSelectionRequired
    // passes the sorted configurations to a selection screen. NoSupportedTestTypes becomes a
    // NoConfigurationsFound failure.
    private suspend fun handleLaunchAction(testAction: TestLaunchAction): TestFlowNavigationEvent = when (testAction) {
        is TestLaunchAction.Launch -> {
            initializeForStartEvent(testAction.testConfiguration, fromUserTestSelection = false)
        }
        is TestLaunchAction.UserSelectionRequired -> {
            TestFlowNavigationEvent.TestTypeSelection(testAction.sortedTestsConfigurations)
        }
        TestLaunchAction.NoSupportedTestTypes -> {
            TestFlowNavigationEvent.Failure(
                failure = TestConfigurationsFailure.NoConfigurationsFound
            )
        }
    }

    // Writes the state first, then reads it back, so the two steps must stay in this order. If no
    // start configuration is present, it throws IllegalArgumentException instead of returning an
    // event.
    private suspend fun initializeForStartEvent(
        testConfiguration: MimiTestConfiguration,
        fromUserTestSelection: Boolean
    ): TestFlowNavigationEvent.StartTestFlow {
        // Replaces testFlowState with a fresh state for the chosen test type.
        initializeForConfiguration(testConfiguration)
        val testFlowStartConfiguration = testFlowState.value.testFlowStartConfiguration
        return if (testFlowStartConfiguration != null) {
            // The TestFlowData handed out here is the same instance that finalizeTest later reads,
            // unless another start replaces the state in between.
            TestFlowNavigationEvent.StartTestFlow(
                configuration = testFlowStartConfiguration,
                mutableTestFlowData = testFlowState.value.mutableTestFlowData,
                fromUserTestSelection = fromUserTestSelection
            )
        } else {
            throw IllegalArgumentException("No TestConfiguration was defined when attempting to start the PTT TestFlow")
        }
    }

    // Picks how the state is built: the Ptt case asks the builder, which queries the headphone,
    // volume and BLE audio dependencies, while the Mt case needs no queries.
    private suspend fun initializeForConfiguration(configuration: MimiTestConfiguration) {
        when (configuration) {
            is MimiTestConfiguration.Ptt -> initializePttData(configuration)
            is MimiTestConfiguration.Mt -> initializeMtState()
        }
    }

    // Discards any earlier state. The used headphone comes from the configuration's own metadata,
    // not from a live connection query.
    private suspend fun initializePttData(config: MimiTestConfiguration.Ptt) {
        val startConfiguration = buildPttTestFlowStartConfigurationConfiguration.buildStartConfiguration(config)
        testFlowState.value = TestFlowState(
            testFlowStartConfiguration = startConfiguration,
            mutableTestFlowData = TestFlowData(
                usedHeadphone = config.metadata.headphone.toHeadphone()
            )
        )
    }

    // MT always uses manual volume adjustment and records absolute volume support as UNKNOWN
    // without querying the device. It starts with an empty TestFlowData, so no headphone is
    // recorded here.
    private fun initializeMtState() {
        val startConfiguration = TestFlowStartConfiguration(
            selectedTest = TestType.MT,
            volumeAdjustmentType = VolumeAdjustmentType.Manual,
            absoluteVolumeSupport = MimiAbsoluteVolumeSupportStatus.UNKNOWN
        )
        testFlowState.value = TestFlowState(
            testFlowStartConfiguration = startConfiguration,
            mutableTestFlowData = TestFlowData()
        )
    }

    // Reads whether TalkBack is enabled at the moment of the call, not when the ViewModel was
    // created.
    fun trackTestFlowStart() {
        trackTestFlowStartUseCase.track(
            isAccessibilityTalkBackEnabled = isAccessibilityTalkBackEnabledUseCase.isEnabled()
        )
    }

    // Does nothing until a start configuration exists, so a flow that never started sends no
    // finish event.
    fun trackTestFlowFinish() {
        testFlowState.value.testFlowStartConfiguration
            ?.let { trackTestFlowFinishUseCase.track(it.selectedTest) }
    }

    // Takes a snapshot of the current state, converts it to a TestFlowResponse and serializes it
    // with Moshi. The screen receives a JSON string, not the objects themselves.
    fun finalizeTest() {
        viewModelScope.launch {
            navigationFlow.emit(
                TestFlowNavigationEvent.FinishTestFlow(
                    moshi.adapter(TestFlowResponse::class.java).toJson(testFlowState.value.toTestFlowResponse())
                )
            )
        }
    }

    // selectedTest is null when no start configuration was set. The other fields are copied from
    // mutableTestFlowData exactly as they stand.
    private fun TestFlowState.toTestFlowResponse(): TestFlowResponse =
        TestFlowResponse(
            hteVersion = mutableTestFlowData.hteVersion,
            usedHeadphone = mutableTestFlowData.usedHeadphone,
            hearingTestResults = mutableTestFlowData.hearingTestResults,
            selectedTest = testFlowStartConfiguration?.selectedTest,
            embeddedSubmitResponse = mutableTestFlowData.embeddedSubmitResponse
        )

    companion object {
        // Always builds a TestFlowViewModel, whatever modelClass is asked for; the unchecked cast
        // relies on callers only requesting this class.
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Requires the Application in the CreationExtras. checkNotNull throws
                // IllegalStateException when it is missing, for example if no Android ViewModel
                // owner provides it.
                val app = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                return TestFlowViewModel(
                    mediaVolumeProvider = MediaVolumeProviderImpl(AudioManagerWrapperImpl(app)),
                    isBleAudioConnectionUseCase = IsBleAudioHeadphoneConnectionImpl(BluetoothHeadphoneProviderImpl(app)),
                    isAccessibilityTalkBackEnabledUseCase = IsAccessibilityTalkBackEnabledUseCase(app)
                ) as T
            }
        }

        // Returns the same instance as FACTORY on every access.
        val Factory: ViewModelProvider.Factory
            get() = FACTORY
    }
}
