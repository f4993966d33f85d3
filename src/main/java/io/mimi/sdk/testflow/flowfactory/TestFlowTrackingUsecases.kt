/*
 * Bundles analytics tracker objects for one test flow: the constructor takes a single TestType and
 * eagerly builds one instance of each Track…UseCase class, handing that same TestType to every
 * one. Callers reach a tracker through its read-only property, so whoever holds this object reuses
 * the same tracker instances for the object's whole lifetime. Nothing in this class calls the
 * trackers. The only trackers built with an extra argument are the three interruption *Alt
 * properties, which reuse the classes of interruptionStart, interruptionFinish and
 * interruptionDisable.
 */
package io.mimi.sdk.testflow.flowfactory

import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.steps.analytics.TrackSetupVolumeAdjustAppearUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackSetupVolumeAdjustSetUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackSetupVolumeAdjustStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackSetupVolumeAdjustTroubleshootUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestFlowAbortUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionDisableUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestPracticeAppearUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestPracticeFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestPracticeRestartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestPracticeSkipUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestPracticeStartFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestPracticeStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunPauseUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunRestartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunResumeUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunSkipUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupActivationFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupCompleteUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupDevicePromptAppearsUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupDevicePromptViewAccessibilityExplainerUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupDevicePromptViewEffectsExplainerUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupEnvironmentPromptAppearUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupEnvironmentSetUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupFamiliarityAppearUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupFamiliarityFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupFamiliarityNoiseSetUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupFamiliarityToneSetUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesCalibrationInfoUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesCheckAppearsUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesCheckSetUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesLoadAttemptUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesLoadFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesLoadUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesSelectionAppearsUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesSelectionUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupMicPermissionFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupMicPermissionRequestUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupPhoneBlacklistedAppearUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupPhoneMayNotBeSupportedAppearUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupPhoneMayNotBeSupportedViewExplainerUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSubmissionAttemptUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSubmissionFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSubmissionUseCase

/**
 * testType is a plain constructor parameter, not a property, so only the initializers below can
 * see it. Tracking a different TestType means creating a new instance rather than changing this
 * one.
 */
internal class TestFlowTrackingUsecases(testType: TestType) {
    /**
     * Initializers run top to bottom during construction, so every tracker exists before any
     * property can be read. None is lazy, so trackers a flow never uses are still allocated.
     */
    val flowAbort = TrackTestFlowAbortUseCase(testType)
    val headphonesCheckAppears = TrackTestSetupHeadphonesCheckAppearsUseCase(testType)
    val devicePromptAppears = TrackTestSetupDevicePromptAppearsUseCase(testType)
    /**
     * Property names drop the Track, TestSetup, View and UseCase parts of the class names. Search
     * by class name when tracing which property a caller uses.
     */
    val devicePromptAccessibilityExplainer =
        TrackTestSetupDevicePromptViewAccessibilityExplainerUseCase(testType)
    val devicePromptEffectsExplainer =
        TrackTestSetupDevicePromptViewEffectsExplainerUseCase(testType)
    val headphonesCheckSet = TrackTestSetupHeadphonesCheckSetUseCase(testType)
    val headphonesSelectionAppears = TrackTestSetupHeadphonesSelectionAppearsUseCase(testType)
    /**
     * Headphone loading has three separate trackers for the attempt, success and failure. A caller
     * reports an outcome by picking the matching property, not by passing a result to one tracker.
     */
    val headphonesLoadAttempt = TrackTestSetupHeadphonesLoadAttemptUseCase(testType)
    val headphonesLoad = TrackTestSetupHeadphonesLoadUseCase(testType)
    val headphonesLoadFailure = TrackTestSetupHeadphonesLoadFailureUseCase(testType)
    val headphonesSelection = TrackTestSetupHeadphonesSelectionUseCase(testType)
    val headphonesCalibrationInfo = TrackTestSetupHeadphonesCalibrationInfoUseCase(testType)
    /**
     * Practice trackers are declared out of event order, with restart before start. Declaration
     * order here affects only construction order.
     */
    val practiceRestart = TrackTestPracticeRestartUseCase(testType)
    val practiceFinish = TrackTestPracticeFinishUseCase(testType)
    val practiceAppear = TrackTestPracticeAppearUseCase(testType)
    val practiceStart = TrackTestPracticeStartUseCase(testType)
    val practiceSkip = TrackTestPracticeSkipUseCase(testType)
    val practiceStartFailure = TrackTestPracticeStartFailureUseCase(testType)
    val environmentPromptAppear =
        TrackTestSetupEnvironmentPromptAppearUseCase(testType)
    val environmentSet = TrackTestSetupEnvironmentSetUseCase(testType)
    val activationFailure = TrackTestSetupActivationFailureUseCase(testType)
    val micPermissionFailure = TrackTestSetupMicPermissionFailureUseCase(testType)
    val micPermissionRequest = TrackTestSetupMicPermissionRequestUseCase(testType)
    /**
     * These volume-adjust classes are named TrackSetup… without the Test prefix the other setup
     * trackers use, but they are built the same way, from testType alone.
     */
    val volumeAdjustAppear = TrackSetupVolumeAdjustAppearUseCase(testType)
    val volumeAdjustStart = TrackSetupVolumeAdjustStartUseCase(testType)
    val volumeAdjustTroubleshoot = TrackSetupVolumeAdjustTroubleshootUseCase(testType)
    val volumeAdjustSet = TrackSetupVolumeAdjustSetUseCase(testType)
    /**
     * setupStart and setupComplete are independent objects, so this class does not enforce that
     * one is used before the other.
     */
    val setupStart = TrackTestSetupStartUseCase(testType)
    val setupComplete = TrackTestSetupCompleteUseCase(testType)
    /**
     * Familiarity has separate noise and tone trackers. Which one fires is decided by the caller,
     * not by this class.
     */
    val familiarityFailure = TrackTestSetupFamiliarityFailureUseCase(testType)
    val familiarityNoiseSet = TrackTestSetupFamiliarityNoiseSetUseCase(testType)
    val familiarityToneSet = TrackTestSetupFamiliarityToneSetUseCase(testType)
    val familiarityAppear = TrackTestSetupFamiliarityAppearUseCase(testType)
    /**
     * As with headphone loading, submission is split into attempt, success and failure trackers.
     */
    val submissionAttempt = TrackTestSubmissionAttemptUseCase(testType)
    val submissionFailure = TrackTestSubmissionFailureUseCase(testType)
    val submission = TrackTestSubmissionUseCase(testType)
    /**
     * These three use the use cases' default run count. The *Alt properties below wrap the same
     * classes with testRunsCount = 2, so the run count an interruption event reports depends only on which
     * property the caller invokes.
     */
    val interruptionStart = TrackTestInterruptionStartUseCase(testType)
    val interruptionFinish = TrackTestInterruptionFinishUseCase(testType)
    val interruptionDisable = TrackTestInterruptionDisableUseCase(testType)
    // Alternate interruption trackers pass run count 2 instead of the default
    val interruptionStartAlt = TrackTestInterruptionStartUseCase(testType, testRunsCount = 2)
    val interruptionFinishAlt = TrackTestInterruptionFinishUseCase(testType, testRunsCount = 2)
    val interruptionDisableAlt = TrackTestInterruptionDisableUseCase(testType, testRunsCount = 2)
    /**
     * Run trackers take only testType. Within this class, only the interruption *Alt properties
     * set testRunsCount.
     */
    val runStart = TrackTestRunStartUseCase(testType)
    val runFinish = TrackTestRunFinishUseCase(testType)
    val runResume = TrackTestRunResumeUseCase(testType)
    val runPause = TrackTestRunPauseUseCase(testType)
    val runSkip = TrackTestRunSkipUseCase(testType)
    val runFailure = TrackTestRunFailureUseCase(testType)
    val runRestart = TrackTestRunRestartUseCase(testType)
    /**
     * These property names say NotSupported, while the class names say MayNotBeSupported. Callers
     * use the property name.
     */
    val phoneNotSupportedAppear = TrackTestSetupPhoneMayNotBeSupportedAppearUseCase(testType)
    val phoneNotSupportedExplainer = TrackTestSetupPhoneMayNotBeSupportedViewExplainerUseCase(testType)
    val phoneBlacklistedAppear = TrackTestSetupPhoneBlacklistedAppearUseCase(testType)
}
