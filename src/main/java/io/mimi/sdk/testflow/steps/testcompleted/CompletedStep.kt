/*
 * Runs the final step of the hearing test flow: it submits the measured test, shows progress and
 * the outcome, and lets the user retry or leave on failure. attach binds the content section, sets
 * up the state machine, and moves it to SUBMIT_MEASUREMENTS. Each transition launches
 * onTransition, which renders the target state. For SUBMIT_MEASUREMENTS, submitHearingTest turns
 * the result or exception into the next state and transitions again. errorMessage is shared state:
 * the submit paths write it and updateContentSection reads it by default. attach must run before
 * any transition, because parentActivity and contentSection are lateinit.
 */
package io.mimi.sdk.testflow.steps.testcompleted

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.deviceInfo
import io.mimi.hte.EarSideType
import io.mimi.sdk.core.model.tests.HearingTest
import io.mimi.sdk.core.osVersion
import io.mimi.sdk.processing.suspension.SuspensionRequestResult
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.TestFlowBroadcast
import io.mimi.sdk.testflow.activity.usecase.RestoreMimiProcessingUseCase
import io.mimi.sdk.testflow.activity.usecase.RestoreMimiProcessingUseCaseImpl
import io.mimi.sdk.testflow.analytics.statusCodeOf
import io.mimi.sdk.testflow.flowfactory.TestFlowData
import io.mimi.sdk.testflow.shared.FiniteStateMachine
import io.mimi.sdk.testflow.shared.Transition
import io.mimi.sdk.testflow.steps.BaseStep
import io.mimi.sdk.testflow.steps.analytics.Reason
import io.mimi.sdk.testflow.steps.analytics.TrackTestFlowAbortUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSubmissionAttemptUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSubmissionFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSubmissionUseCase
import io.mimi.sdk.testflow.steps.usecase.GetPhoneVolumeStepCount
import io.mimi.sdk.testflow.util.appendErrorCodes
import io.mimi.sdk.testflow.util.createClientMetadata
import io.mimi.sdk.testflow.util.hasErrors
import io.mimi.sdk.testflow.util.joinErrorCodes
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.Section
import io.mimi.sdk.ux.util.ActivityIndicator
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When debugHearingTestSampleData is non-null, it is submitted instead of the runs held in
 * testFlowData.
 */
internal class CompletedStep(
    ctx: Context,
    private val testFlowData: TestFlowData,
    private val debugHearingTestSampleData: HearingTest?,
    private val getPhoneVolumeStepCount: GetPhoneVolumeStepCount,
    private val trackTestFlowAbortUseCase: TrackTestFlowAbortUseCase,
    private val trackTestSubmissionAttemptUseCase: TrackTestSubmissionAttemptUseCase,
    private val trackTestSubmissionFailureUseCase: TrackTestSubmissionFailureUseCase,
    private val trackTestSubmissionUseCase: TrackTestSubmissionUseCase
) : BaseStep(
    ToolbarData(
        title = ctx.getString(R.string.mimi_flow_complete_title)
    )
) {
    /**
     * Set in attach and read by sendBroadcast and buildMetadata, so calling either before attach
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var parentActivity: Activity

    /**
     * Assigned by casting the content section in attach, so a null content or a section of another
     * type fails there.
     */
    private lateinit var contentSection: CompletedContentSection
    override val contentClass = CompletedContentSection::class

    private val log by MimiLog

    // Session states
    enum class TestCompletedState {
        INITIAL,
        /** Submitting the test measurements */
        SUBMIT_MEASUREMENTS,
        /** Test submitted successfully */
        SUCCESS,
        /** Test has failed */
        FAILURE,
        /** A network failure has occurred */
        NETWORK_FAILURE,
        /** Test has failed because backend returned test measurements errors */
        BAD_RESULT,

        /**
         * The exit confirmation, reachable only from FAILURE or NETWORK_FAILURE according to
         * configureStateMachine.
         */
        EDIT_DIALOG;
    }

    /**
     * Starts at INITIAL, and only the specs added in configureStateMachine describe its moves.
     */
    private val stateMachine = FiniteStateMachine<TestCompletedState>(TestCompletedState.INITIAL)
    /**
     * Holds either a status code from an exception or the joined result error codes, which failure
     * screens append to their message. It is cleared on retry, on success and in cancelJob.
     */
    private var errorMessage: String? = null

    /**
     * Lazy, so the MimiCore controllers are read at the first submission; retries reuse the same
     * instances, including the processing session captured by the restore use case.
     */
    private val submitTestDataUseCase by lazy { createSubmitTestDataUseCase() }
    private val restoreMimiProcessingUseCase by lazy { createRestoreMimiProcessingUseCase() }

    override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
        super.attach(activity, header, content, footer)
        parentActivity = activity
        contentSection = content as CompletedContentSection
        contentSection.run {
            bindViews()
            setDialogCallbacks(::dialogPositiveButtonClicked, ::dialogNegativeButtonClicked)
            setButtonsVisible(false)
        }
        // Transitions must be registered before the first transitionTo below.
        configureStateMachine()
        stateMachine.onTransition = { launch { onTransition(it) } }
        // Submission starts as soon as the step is attached.
        stateMachine.transitionTo(TestCompletedState.SUBMIT_MEASUREMENTS)
    }

    /**
     * Resetting the machine and the error lets a later attach start again from INITIAL.
     */
    override fun cancelJob() {
        super.cancelJob()
        stateMachine.reset()
        clearErrorMessage()
    }

    fun sendBroadcast(event: TestFlowBroadcast) {
        event.send(parentActivity)
    }

    fun clearErrorMessage() {
        errorMessage = null
    }

    /**
     * Declining the exit confirmation lands on FAILURE even when the dialog was opened from
     * NETWORK_FAILURE; both show the same message and buttons.
     */
    fun dialogNegativeButtonClicked() {
        stateMachine.transitionTo(TestCompletedState.FAILURE)
    }

    fun dialogPositiveButtonClicked() {
        abortTest()
    }

    /**
     * Network and generic failures ask for confirmation before leaving.
     */
    fun exitClickedOnNetworkError() {
        stateMachine.transitionTo(TestCompletedState.EDIT_DIALOG)
    }

    /**
     * Result errors have no retry, so exit aborts at once without a dialog.
     */
    fun exitClickedOnResultError() {
        abortTest()
    }

    /**
     * Tracks the abort as a failed submission, then finishes the activity.
     */
    private fun abortTest() {
        trackTestFlowAbortUseCase.track(Reason.FAILED_SUBMISSION)
        requireActivity().finish()
    }

    /**
     * apply returns the sample itself after showing the toast; with no sample it yields null.
     */
    private fun loadDebugHearingTest() = debugHearingTestSampleData?.apply {
        Toast.makeText(requireActivity(), "Debug - Submitting Debug Hearing Test", Toast.LENGTH_SHORT).show()
    }

    /**
     * A debug sample, when present, takes precedence over the real results.
     */
    private fun resolveHearingTest() = loadDebugHearingTest() ?: loadHearingTest()

    private fun buildMetadata() : HearingTest.Metadata {
        val device = deviceInfo
        val os = osVersion
        // Empty language or country codes become null; for example, a locale with language "en"
        // and no country gives systemRegion null.
        val systemLanguage = Locale.getDefault().language.takeIf { it.isNotEmpty() }
        val systemRegion = Locale.getDefault().country.takeIf { it.isNotEmpty() }
        val phoneVolumeStepCount = getPhoneVolumeStepCount()
        val hostInfo = HearingTest.Metadata.Host(
            platform = "Android",
            platformVersion = os,
            systemRegion = systemRegion,
            systemLanguage = systemLanguage,
            manufacturerModel = device,
            phoneVolumeStepCount = phoneVolumeStepCount)

        val clientInfo = createClientMetadata(parentActivity)

        return HearingTest.Metadata(
            version = "12.1.0",
            host = hostInfo,
            client = clientInfo,
            hteVersion = testFlowData.hteVersion)
    }

    private fun loadHearingTest() = buildHearingTest(testFlowData.hearingTestResults)

    /**
     * All runs in the map are passed regardless of ear; an empty map gives fromRuns an empty
     * collection.
     */
    private fun buildHearingTest(results: Map<EarSideType, HearingTest.TestRun>): HearingTest {
        return HearingTest.fromRuns(results.values, buildMetadata())
    }

    /**
     * Records the exception's status code for display and tracks it. An IOException such as a
     * timeout maps to NETWORK_FAILURE; anything else, including the check failure in
     * submitHearingTest, maps to FAILURE.
     */
    private fun handleSubmitException(e: Exception) = e.let {
        log.error(e)
        errorMessage = e.statusCodeOf().toString()
        trackTestSubmissionFailureUseCase.trackException(true, it)
        when (it) {
            is IOException -> TestCompletedState.NETWORK_FAILURE
            else -> TestCompletedState.FAILURE
        }
    }

    /**
     * INITIAL falls through to else and renders nothing.
     */
    private suspend fun onTransition(transition: Transition<TestCompletedState>) {
        when (transition.to) {
            TestCompletedState.SUBMIT_MEASUREMENTS -> {
                updateContentSection(
                    R.string.mimi_flow_complete_calculating_header,
                    R.string.mimi_flow_complete_calculating_message,
                    ActivityIndicator.State.RUNNING
                )
                // Hides any buttons left from a previous failure screen while a retry runs.
                contentSection.setButtonsVisible(false)

                trackTestSubmissionAttemptUseCase.track()
                // Suspends until submission finishes, and then triggers the next transition
                // itself.
                submitHearingTest(resolveHearingTest())
            }
            TestCompletedState.SUCCESS -> {
                updateContentSection(
                    R.string.mimi_flow_complete_success_header,
                    R.string.mimi_flow_complete_success_message,
                    ActivityIndicator.State.SUCCESS
                )
                // The success screen stays for two seconds; tracking runs only after navigation is
                // requested.
                delay(2000)
                flowCoordinator.navigateTo(FlowLocation.Next)
                trackTestSubmissionUseCase.track()
            }
            TestCompletedState.BAD_RESULT -> {
                updateContentSection(
                    R.string.mimi_flow_complete_failure_header,
                    R.string.mimi_flow_submission_results_error,
                    ActivityIndicator.State.FAILURE
                )
                // Bad results offer exit only.
                setupResultErrorButtons()
            }
            TestCompletedState.NETWORK_FAILURE -> {
                updateContentSection(
                    R.string.mimi_flow_complete_failure_header,
                    R.string.mimi_flow_complete_failure_message,
                    ActivityIndicator.State.FAILURE
                )
                setupNetworkFailureButtons()
            }
            TestCompletedState.FAILURE -> {
                updateContentSection(
                    R.string.mimi_flow_complete_failure_header,
                    R.string.mimi_flow_complete_failure_message,
                    ActivityIndicator.State.FAILURE
                )
                setupNetworkFailureButtons()
            }
            // Only opens the dialog, leaving the failure screen behind it unchanged.
            TestCompletedState.EDIT_DIALOG -> contentSection.showExitConfirmation()
            else -> {}
        }
    }

    /**
     * errorCode defaults to errorMessage as it is when the call is made, so the calculating screen
     * after retryClicked shows no code.
     */
    private suspend fun updateContentSection(
        @StringRes header: Int,
        @StringRes message: Int,
        state: ActivityIndicator.State,
        errorCode: String? = errorMessage
    ) {
        // For RUNNING, the indicator update runs in its own coroutine so this function and the
        // submission after it do not wait on it; final states are set in order before the header.
        if (state == ActivityIndicator.State.RUNNING) {
            launch { contentSection.setActivityState(state) }
        } else {
            contentSection.setActivityState(state)
        }

        val activity = requireActivity()
        // The error code, if any, is appended to the localized message.
        val messageText = activity.getString(message).appendErrorCodes(errorCode)
        contentSection.setHeader(activity.getString(header), messageText)
    }

    /**
     * The processing state is read once, when the lazy property is first used.
     */
    private fun createRestoreMimiProcessingUseCase() : RestoreMimiProcessingUseCase {
        val processingSession =
            MimiCore.instance.getProcessingController().observable.stateValue.value
        return RestoreMimiProcessingUseCaseImpl(processingSession)
    }

    private fun createSubmitTestDataUseCase(): SubmitTestDataUseCase {
        return SubmitTestDataUseCase(MimiCore.instance.getTestsController())
    }

    /**
     * The bidirectional specs let retryClicked go from FAILURE or NETWORK_FAILURE back to
     * SUBMIT_MEASUREMENTS, and let the dialog return to FAILURE. No spec leads out of SUCCESS or
     * BAD_RESULT.
     */
    private fun configureStateMachine() {
        stateMachine.addTransitions (
            Transition.Spec(TestCompletedState.INITIAL, TestCompletedState.SUBMIT_MEASUREMENTS),
            Transition.Spec(TestCompletedState.SUBMIT_MEASUREMENTS, TestCompletedState.SUCCESS),
            Transition.Spec(TestCompletedState.SUBMIT_MEASUREMENTS, TestCompletedState.FAILURE, bidirectional = true),
            Transition.Spec(TestCompletedState.SUBMIT_MEASUREMENTS, TestCompletedState.NETWORK_FAILURE, bidirectional = true),
            Transition.Spec(TestCompletedState.SUBMIT_MEASUREMENTS, TestCompletedState.BAD_RESULT, bidirectional = false),
            Transition.Spec(TestCompletedState.FAILURE, TestCompletedState.EDIT_DIALOG, bidirectional = true),
            Transition.Spec(TestCompletedState.NETWORK_FAILURE, TestCompletedState.EDIT_DIALOG, bidirectional = true)
        )
    }

    /**
     * Clears the old code before resubmitting, so the progress screen does not show it.
     */
    fun retryClicked() {
        clearErrorMessage()
        stateMachine.transitionTo(TestCompletedState.SUBMIT_MEASUREMENTS)
    }

    /**
     * Used for both FAILURE and NETWORK_FAILURE: the primary button opens the exit confirmation
     * and the compact button retries.
     */
    private fun setupNetworkFailureButtons() {
        contentSection.run {
            setPrimaryButtonVisible(true)
            setCompactButtonVisible(true)

            setPrimaryButton(::exitClickedOnNetworkError, R.string.mimi_flow_complete_failure_action_exit)
            setCompactButton(::retryClicked, R.string.mimi_interruption_troubleshoot_sound_action)
        }
    }

    private fun setupResultErrorButtons() {
        contentSection.run {
            setPrimaryButtonVisible(true)
            setCompactButtonVisible(false)

            setPrimaryButton(::exitClickedOnResultError, R.string.mimi_flow_complete_failure_action_exit)
        }
    }

    /**
     * Work runs on the IO dispatcher. Processing is restored first; a Failure result makes check
     * throw, so the test is not submitted and the step ends in FAILURE. The broadcast is sent
     * before the transition.
     */
    private suspend fun submitHearingTest(hearingTest: HearingTest) {
        val nextState = withContext(Dispatchers.IO) {
            try {
                val restoreMimiProcessingFailed = restoreMimiProcessingUseCase() is SuspensionRequestResult.Failure
                check(!restoreMimiProcessingFailed) { "Failed to restore Mimi processing before submitting test" }
                submitResults(hearingTest)
            } catch(e: Exception) { handleSubmitException(e) }
        }

        // BAD_RESULT, FAILURE and NETWORK_FAILURE all broadcast submission failure.
        when(nextState) {
            TestCompletedState.SUCCESS -> sendBroadcast(TestFlowBroadcast.ACTION_TEST_SUBMITTED)
            else -> sendBroadcast(TestFlowBroadcast.ACTION_TEST_SUBMISSION_FAILED)
        }

        stateMachine.transitionTo(nextState)
    }



    /**
     * The response is stored in testFlowData even when it reports errors. Any error in testResult
     * yields BAD_RESULT with the joined codes; otherwise the result is SUCCESS.
     */
    private suspend fun submitResults(hearingTest: HearingTest): TestCompletedState {
        val response = submitTestDataUseCase.submitTestData(hearingTest).also {
            testFlowData.embeddedSubmitResponse = it
        }
        return if (response.testResult.hasErrors()) {
            errorMessage = response.testResult.joinErrorCodes()
            trackTestSubmissionFailureUseCase.trackTestResult(false,response.testResult)
            TestCompletedState.BAD_RESULT
        } else {
            clearErrorMessage()
            TestCompletedState.SUCCESS
        }
    }
}
