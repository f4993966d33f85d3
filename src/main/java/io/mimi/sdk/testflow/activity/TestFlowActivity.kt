/*
 * Hosts the Mimi hearing test. onCreate sets up the layout and insets, starts collecting
 * TestFlowViewModel navigation events, and gets a FlowCoordinator for the frame container. It then
 * applies debug options from the intent and shows an initialization fragment while asking the view
 * model for a flow. Each event either starts a test flow, starts a two-step test-type selection
 * flow whose choice goes back to the view model, or finishes with a JSON result. Back presses, the
 * exit dialog, pause/resume audio handling and the start, pause, resume and finish broadcasts all
 * work through the coordinator's current step and the activity lifecycle.
 */
package io.mimi.sdk.testflow.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.model.tests.MimiTestConfiguration
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.model.TestFlowNavigationEvent
import io.mimi.sdk.testflow.activity.model.TestFlowStartConfiguration
import io.mimi.sdk.testflow.activity.usecase.GetMimiConnectedHeadphoneIdentifierUseCaseImpl
import io.mimi.sdk.testflow.activity.usecase.IsHeadphoneSelectionRequiredUseCaseImpl
import io.mimi.sdk.testflow.databinding.MimiActivityTestflowBinding
import io.mimi.sdk.testflow.flowfactory.TestFlowData
import io.mimi.sdk.testflow.flowfactory.TestFlowFactory
import io.mimi.sdk.testflow.fragment.TestFlowInitializationFragment
import io.mimi.sdk.testflow.hte.HearingTestEngineFactory
import io.mimi.sdk.testflow.internal.debug.DebugOptions
import io.mimi.sdk.testflow.shared.volume.AudioManagerWrapperImpl
import io.mimi.sdk.testflow.shared.volume.MediaVolumeProviderImpl
import io.mimi.sdk.testflow.steps.hearingtest.HteStep
import io.mimi.sdk.testflow.steps.hearingtest.test.makeConfirmationDialog
import io.mimi.sdk.testflow.steps.setup.testtype.TestTypeDetailStep
import io.mimi.sdk.testflow.steps.setup.testtype.TestTypeListStep
import io.mimi.sdk.testflow.steps.volumeadjustment.SetUpVolumeAdjustmentStep
import io.mimi.sdk.testflow.util.AudioUtils
import io.mimi.sdk.testflow.util.HeadsetConnectivityObserver
import io.mimi.sdk.testflow.util.findConfiguration
import io.mimi.sdk.testflow.util.toMimiTestType
import io.mimi.sdk.testflow.util.toTestType
import io.mimi.sdk.ux.flow.Flow
import io.mimi.sdk.ux.flow.FlowCoordinator
import io.mimi.sdk.ux.flow.FlowCoordinatorFactory
import io.mimi.sdk.ux.flow.FlowListener
import io.mimi.sdk.ux.util.applyThemeFromIntent
import io.mimi.sdk.ux.util.createIntentWithTheme
import kotlinx.coroutines.launch

/**
 * Activity responsible for hosting the Mimi hearing test UI flow.
 *
 * This activity coordinates steps, handles user navigation, and finishes with
 * serialized hearing test results.
 */
class TestFlowActivity : AppCompatActivity() {

    private val testFlowViewModel: TestFlowViewModel by viewModels { TestFlowViewModel.FACTORY }
    private lateinit var binding: MimiActivityTestflowBinding
    /**
     * Null until onCreate assigns it. While null, the push, replace and selection starts are
     * skipped by their safe calls, and a back press cancels the activity.
     */
    private var flowCoordinator: FlowCoordinator? = null
    /**
     * Holds the last exit confirmation dialog so that onPause can dismiss it.
     */
    private var exitDialog: Dialog? = null

    /**
     * Every startFlow and startFlowIfEmpty call in this class passes this same listener, so a
     * finishing flow always ends in finalizeTest.
     */
    private val flowListener = object : FlowListener {
        override fun onFlowStarted() {}
        override fun onFlowFinished() {
            testFlowViewModel.finalizeTest()
        }
    }

    private fun addOnBackPressedCallback() {
        onBackPressedDispatcher.addCallback(this) {
            // The property is a mutable var, so it is copied to a local to allow the smart cast to
            // non-null below.
            val flowCoordinator = flowCoordinator
            if (flowCoordinator == null) {
                finishCanceled()
                return@addCallback
            }
            try {
                // A step's pending action takes priority over navigation: it consumes the back
                // press and no step change happens.
                if (flowCoordinator.currentStep().pendingAction != null) {
                    flowCoordinator.currentStep().pendingAction?.invoke()
                } else {
                    // If the coordinator cannot go back, the first step cancels at once. Any other
                    // step goes to the exit dialog, which shows only for an HteStep; on other
                    // steps the press is absorbed.
                    if (!flowCoordinator.navigateBack()) {
                        if (flowCoordinator.isAtFirstStep()) {
                            finishCanceled()
                        } else {
                            displayExitConfirmationDialog()
                        }
                    }
                }
            } catch (exception: Exception) {
                // Any failure while navigating back closes the flow.
                finishCanceled()
            }
        }
    }

    private fun showInitializationFragment() {
        supportFragmentManager.commit {
            // The fragment is added with a tag so that removeInitializationFragment can find it
            // later by that tag.
            add(
                binding.frameContainer.id,
                TestFlowInitializationFragment(),
                INITIALIZATION_FRAGMENT_TAG
            )
        }
    }

    private fun applyDebugOptions() {
        // From Android 13 the typed overload is used. Older versions use the untyped call with a
        // safe cast. A missing or mistyped extra falls back to default DebugOptions().
        val options = (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(BUNDLE_KEY_DEBUG_OPTIONS, DebugOptions::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(BUNDLE_KEY_DEBUG_OPTIONS) as? DebugOptions
            }
            ) ?: DebugOptions()

        // These values are set through members called on the types rather than on instances. They
        // are written again on every onCreate, including recreation.
        HeadsetConnectivityObserver.setMockedHeadphones(options.isMockedHeadphones)
        HteStep.setTestingFlag(options.ignoreInactivityWarnings)
        HteStep.setStartPromptEnabled(options.isInterruptionCountdownEnabled)
        HteStep.setStateRestoreEnabled(options.isEnvironmentLoudnessInterruptionEnabled)
        SetUpVolumeAdjustmentStep.rampDisabled = options.allowSkippingVolumeAdjustmentRamp
    }

    private fun buildTestTypeSelectionFlow(testConfigs: List<MimiTestConfiguration>): Flow {
        // This is shared state between the two steps. The list step's callback writes it, and the
        // detail step's lambdas read it. A read before any selection throws
        // UninitializedPropertyAccessException.
        lateinit var selectedTestConfig: MimiTestConfiguration
        // The list keeps the order of testConfigs. Each entry is converted back with
        // toMimiTestType when the user picks it.
        val availableTestTypes = testConfigs.map { testConfig -> testConfig.testType.toTestType() }
        return Flow.of(
            TestTypeListStep(
                ctx = this,
                availableTestsList = availableTestTypes,
                onTestSelected = { selectedTestType ->
                    val selectedConfig = testConfigs.findConfiguration(selectedTestType.toMimiTestType())
                    requireNotNull(selectedConfig) {
                        "Selected test type: $selectedTestType not found in testConfigs: $testConfigs"
                    }
                    selectedTestConfig = selectedConfig
                },
            ),
            TestTypeDetailStep(
                ctx = this,
                forType = { selectedTestConfig.testType.toTestType() },
                onSelected = {
                    testFlowViewModel.startUserSelectedTestFlow(selectedTestConfig)
                },
            ),
        )
    }

    private fun createTestFlow(
        configuration: TestFlowStartConfiguration,
        testFlowData: TestFlowData,
    ): Flow {
        // Each call builds fresh collaborators. The engine scope is lifecycleScope, so its
        // coroutines are cancelled when the activity is destroyed.
        return TestFlowFactory.createTestFlow(
            context = this,
            initializationConfig = configuration,
            testFlowData = testFlowData,
            hearingTestEngineFactory = HearingTestEngineFactory,
            hteCoroutineScope = lifecycleScope,
            headsetConnectivityObserver = HeadsetConnectivityObserver(),
            mediaVolumeProvider = MediaVolumeProviderImpl(
                audioManagerWrapper = AudioManagerWrapperImpl(this),
            ),
            isHeadphoneSelectionRequiredUseCase = IsHeadphoneSelectionRequiredUseCaseImpl(
                getMimiConnectedHeadphoneIdentifierUseCase = GetMimiConnectedHeadphoneIdentifierUseCaseImpl(
                    testsController = MimiCore.instance.getTestsController(),
                ),
            ),
        ).flow
    }

    private fun displayExitConfirmationDialog() {
        (flowCoordinator?.currentStep() as? HteStep)?.let { step ->
            step.handleExitConfirmation(true)
            exitDialog = makeConfirmationDialog(
                ctx = this,
                dialogTitle = R.string.mimi_interruption_pause_option_exit_confirmation_title,
                dialogDescription = R.string.mimi_interruption_pause_option_all_confirmation_message,
                positiveButtonText = R.string.mimi_interruption_pause_option_exit_confirmation_action,
                onPositive = { finishCanceled() },
                onNegative = { step.handleExitConfirmation(false) },
            )?.apply { show() }
        }
    }

    private fun finishWithResults(hearingTestResultsJson: String) {
        // The caller reads the JSON string under RESULT_KEY_HEARING_TEST_RESULTS together with
        // RESULT_OK.
        val result = Intent().apply {
            putExtra(RESULT_KEY_HEARING_TEST_RESULTS, hearingTestResultsJson)
        }
        setResult(RESULT_OK, result)
        finish()
    }

    private fun dispatchNavigationEvent(navigationEvent: TestFlowNavigationEvent) {
        when (navigationEvent) {
            is TestFlowNavigationEvent.StartTestFlow -> {
                // Only the StartTestFlow and TestTypeSelection events remove the initialization
                // fragment. FinishTestFlow ends the activity, and Failure leaves the screen as it
                // is.
                removeInitializationFragment()

                when {
                    // A flow that comes from the user's test-type choice goes through startFlow.
                    // Any other flow goes through startFlowIfEmpty.
                    navigationEvent.fromUserTestSelection -> {
                        pushFlow(
                            testConfig = navigationEvent.configuration,
                            testFlowData = navigationEvent.mutableTestFlowData,
                        )
                    }
                    else -> {
                        replaceFlow(
                            testConfig = navigationEvent.configuration,
                            testFlowData = navigationEvent.mutableTestFlowData,
                        )
                    }
                }
            }
            is TestFlowNavigationEvent.TestTypeSelection -> {
                removeInitializationFragment()
                showTestTypeSelection(testConfigs = navigationEvent.configurations)
            }
            is TestFlowNavigationEvent.FinishTestFlow -> {
                finishWithResults(hearingTestResultsJson = navigationEvent.jsonExtra)
            }
            is TestFlowNavigationEvent.Failure -> {
                // nothing here atm.
            }
        }
    }

    private fun startTestFlow() {
        // The fragment is shown before the request, so it is visible until the first event
        // arrives. This runs on every onCreate, so a recreated activity requests a flow again.
        showInitializationFragment()
        testFlowViewModel.requestTestFlow()

        TestFlowBroadcast.ACTION_START.send(this)
    }

    private fun removeInitializationFragment() {
        supportFragmentManager.apply {
            // The transaction is committed even when the tag is not found, in which case it is
            // empty.
            commit {
                findFragmentByTag(INITIALIZATION_FRAGMENT_TAG)?.let {
                    remove(it)
                }
            }
        }
    }

    private fun finishCanceled() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun pushFlow(
        testConfig: TestFlowStartConfiguration,
        testFlowData: TestFlowData,
    ) {
        flowCoordinator?.startFlow(createTestFlow(testConfig, testFlowData), flowListener)
    }

    private fun replaceFlow(
        testConfig: TestFlowStartConfiguration,
        testFlowData: TestFlowData,
    ) {
        flowCoordinator?.startFlowIfEmpty(createTestFlow(testConfig, testFlowData), flowListener)
    }

    private fun setupWindowInsets() {
        // Suppose the status bar is 24 and the navigation bar is 48. The app bar then gets top
        // padding 24, and the container gets bottom padding 48. Side insets become root margins,
        // vertical margins are zeroed, and CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = insets.left
                topMargin = 0
                bottomMargin = 0
                rightMargin = insets.right
            }
            binding.appBarLayout.updatePadding(top = insets.top)
            binding.frameContainer.updatePadding(bottom = insets.bottom)
            WindowInsetsCompat.CONSUMED
        }
    }

    private fun showTestTypeSelection(testConfigs: List<MimiTestConfiguration>) {
        flowCoordinator?.startFlow(buildTestTypeSelectionFlow(testConfigs), flowListener)
    }

    /**
     * Both finishWithResults and finishCanceled end here, so tracking and the finish broadcast run
     * for either result.
     */
    override fun finish() {
        super.finish()
        testFlowViewModel.trackTestFlowFinish()

        TestFlowBroadcast.ACTION_FINISH.send(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and edge-to-edge must be applied before super.onCreate and before the layout
        // is inflated.
        applyThemeFromIntent()
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = MimiActivityTestflowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        setupWindowInsets()

        lifecycleScope.launch {
            // Collection stays active from CREATED until the activity is destroyed, so the replayed
            // last event is taken once; each event then waits until the activity is STARTED, while
            // its state can still be changed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                testFlowViewModel.navigation.collect {
                    withStarted { dispatchNavigationEvent(it) }
                }
            }
        }

        // savedInstanceState is passed so the coordinator can bring back its state after
        // recreation.
        flowCoordinator = FlowCoordinatorFactory.getOrCreateForActivity(
            activity = this,
            containerId = io.mimi.sdk.testflow.R.id.frameContainer,
            savedInstanceState = savedInstanceState,
        )
        applyDebugOptions()
        addOnBackPressedCallback()

        startTestFlow()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The Up button goes through the back dispatcher, so it follows the same logic as a back
        // press. The super result is still returned.
        if (menuItem.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * This mirrors onResume: Mimi processing is restored and audio focus is released. Any exit
     * dialog is also dismissed.
     */
    override fun onPause() {
        super.onPause()
        testFlowViewModel.restoreMimiProcessing()
        AudioUtils.setAudioFocus(this, grant = false)
        exitDialog?.dismiss()
        TestFlowBroadcast.ACTION_PAUSE.send(this)
    }

    override fun onResume() {
        super.onResume()
        testFlowViewModel.trackTestFlowStart()
        testFlowViewModel.disableMimiProcessing()
        AudioUtils.setAudioFocus(this, grant = true)
        TestFlowBroadcast.ACTION_RESUME.send(this)
    }

    companion object {
        /**
         * The same key is written in createIntentWithDebugOptions and read in applyDebugOptions.
         */
        private const val BUNDLE_KEY_DEBUG_OPTIONS = "debug_options"
        private const val RESULT_KEY_HEARING_TEST_RESULTS = "hearing_test_results"
        private const val INITIALIZATION_FRAGMENT_TAG = "io.mimi.sdk.testflow.fragment.TestFlowInitializationFragment"

        /**
         * Creates an intent to launch the [TestFlowActivity].
         *
         * @param activity Context used to create the intent.
         */
        fun createIntent(activity: Activity): Intent = createIntentWithDebugOptions(activity, DebugOptions())

        /**
         * Creates an intent to launch the [TestFlowActivity] with debug options.
         *
         * @param activity Context used to create the intent.
         * @param debugOptions [DebugOptions] used to control debug behavior.
         */
        fun createIntentWithDebugOptions(activity: Activity, debugOptions: DebugOptions): Intent =
            createIntentWithTheme(activity, TestFlowActivity::class).apply {
                // DebugOptions is put as a Serializable extra, which is why applyDebugOptions
                // reads it back with getSerializableExtra.
                putExtra(BUNDLE_KEY_DEBUG_OPTIONS, debugOptions)
            }
    }
}
