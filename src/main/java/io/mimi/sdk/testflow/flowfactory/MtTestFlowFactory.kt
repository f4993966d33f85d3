package io.mimi.sdk.testflow.flowfactory

import android.content.Context

import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.hte.HearingTestEngine
import io.mimi.sdk.testflow.internal.debug.MtTestFlowDebugConfiguration
import io.mimi.sdk.testflow.shared.volume.MediaVolumeProvider
import io.mimi.sdk.testflow.steps.completed.practicecompleted.PracticeCompleteStep
import io.mimi.sdk.testflow.steps.completed.sidecompleted.TestSideCompletedStep
import io.mimi.sdk.testflow.steps.explanation.TestExplanationStep
import io.mimi.sdk.testflow.steps.hearingtest.practice.PracticeHteStep
import io.mimi.sdk.testflow.steps.hearingtest.test.TestHteStep
import io.mimi.sdk.testflow.steps.setup.environment.SetUpEnvironmentStep
import io.mimi.sdk.testflow.steps.setup.headphones.SetUpHeadphonesCheckStep
import io.mimi.sdk.testflow.steps.testcompleted.CompletedStep
import io.mimi.sdk.testflow.steps.usecase.GetPhoneVolumeStepCount
import io.mimi.sdk.testflow.steps.volumeadjustment.SetUpVolumeAdjustmentStep
import io.mimi.sdk.ux.flow.Flow
import io.mimi.sdk.ux.flow.Step

/**
 * Builds the MT hearing test flow. The order of steps in the list is also the order of the flow.
 * The practice and ear-side indices are found by position afterwards, so moving a step changes
 * those indices.
 */
object MtTestFlowFactory {

  /**
   * Returns the steps in the order they run. The headphone check is optional. Environment, volume
   * adjustment, explanation and completion are always present. Practice and both ear tests depend
   * on debugConfiguration.
   */
  fun createStepList(
      context: Context,
      testFlowConfiguration: MtTestFlowStepConfiguration,
      debugConfiguration: MtTestFlowDebugConfiguration?,
      mediaVolumeProvider: MediaVolumeProvider,
      hearingTestEngine: HearingTestEngine,
      testFlowData: TestFlowData,
      interruptionData: MutableInterruptionData,
      getPhoneVolumeStepCount: GetPhoneVolumeStepCount,
      testFlowTrackingUsecases: TestFlowTrackingUsecases,
  ): List<Step> {

    return buildList {
      if (testFlowConfiguration.showHeadphoneConnectivityStep) {
        add(
            SetUpHeadphonesCheckStep(
                context = context,
                headphoneConnectivityCheckEvent = testFlowTrackingUsecases.headphonesCheckAppears,
                interactionEvent = testFlowTrackingUsecases.headphonesCheckSet,
            )
        )
      } else {
        // When the check step is hidden, the headphones-set event fires right away while the list
        // is built. Tracking still records it even though no check screen is shown.
        testFlowTrackingUsecases.headphonesCheckSet.invoke()
      }
      add(
          SetUpEnvironmentStep(
              context = context,
              interactionEvent = testFlowTrackingUsecases.setupStart,
              displayInterruptionEvent = testFlowTrackingUsecases.interruptionStart,
              removeInterruptionEvent = testFlowTrackingUsecases.interruptionFinish,
          )
      )
      // One test type is shared by the volume adjustment, practice and ear test steps.
      val testType = TestType.MT
      add(
          SetUpVolumeAdjustmentStep(
              context = context,
              testType = testType,
              hearingTestEngine = hearingTestEngine,
              mediaVolumeProvider = mediaVolumeProvider,
              testFlowData = testFlowData,
              setUpVolumeAdjustmentAppearEvent = testFlowTrackingUsecases.volumeAdjustAppear,
              setUpVolumeAdjustmentStartEvent = testFlowTrackingUsecases.volumeAdjustStart,
              setUpVolumeAdjustmentTroubleshootEvent =
                  testFlowTrackingUsecases.volumeAdjustTroubleshoot,
              setUpVolumeAdjustmentSuccessEvent = testFlowTrackingUsecases.volumeAdjustSet,
              displayInterruptionEvent = testFlowTrackingUsecases.interruptionStart,
              removeInterruptionEvent = testFlowTrackingUsecases.interruptionFinish,
          )
      )
      add(
          TestExplanationStep(
              context = context,
              hearingTestEngine = hearingTestEngine,
              testFlowData = testFlowData,
              testExplanationAppearEvent = testFlowTrackingUsecases.familiarityAppear,
              testExplanationToneEvent = testFlowTrackingUsecases.familiarityToneSet,
              testExplanationNoiseEvent = testFlowTrackingUsecases.familiarityNoiseSet,
              testExplanationSubmissionFailedEvent = testFlowTrackingUsecases.familiarityFailure,
              displayInterruptionEvent = testFlowTrackingUsecases.interruptionStart,
              removeInterruptionEvent = testFlowTrackingUsecases.interruptionFinish,
          )
      )
      // A debug hearingTest replaces the whole practice and ear test section. The flow then goes
      // from the explanation straight to CompletedStep, which gets that hearingTest as
      // testHeadphonePairing. The index lookups in createTestFlow then return -1.
      if (debugConfiguration?.hearingTest == null) {
        // The volume lambda reads desiredPhoneVolume only when the step asks for it. That way it
        // uses the value stored during volume adjustment, not the one present when the list was
        // built.
        add(
            PracticeHteStep(
                context = context,
                testType = testType,
                headphoneConnectivityCheck = null,
                testVolumeProvider = { testFlowData.desiredPhoneVolume },
                testVolumeAdjustmentType = VolumeAdjustmentType.Manual,
                hearingTestEngine = hearingTestEngine,
                interruptionData = interruptionData,
                cancelTestEvent = testFlowTrackingUsecases.flowAbort,
                practiceStartEvent = testFlowTrackingUsecases.practiceAppear,
                practiceNextEvent = testFlowTrackingUsecases.practiceStart,
                practiceSkipEvent = testFlowTrackingUsecases.practiceSkip,
                practiceSubmissionFailedEvent = testFlowTrackingUsecases.practiceStartFailure,
                tutorialCompleteEvent = testFlowTrackingUsecases.setupComplete,
                displayInterruptionEvent = testFlowTrackingUsecases.interruptionStart,
                removeInterruptionEvent = testFlowTrackingUsecases.interruptionFinish,
                displayInterruptionFullscreenEvent = testFlowTrackingUsecases.interruptionDisable)
        )
        add(
            PracticeCompleteStep(
                context = context,
                repeatPracticeEvent = testFlowTrackingUsecases.practiceRestart,
                practiceNextEvent = testFlowTrackingUsecases.practiceFinish,
                cancelTestEvent = testFlowTrackingUsecases.flowAbort,
                displayInterruptionEvent = testFlowTrackingUsecases.interruptionStart,
                removeInterruptionEvent = testFlowTrackingUsecases.interruptionFinish,
            )
        )
        // The first ear uses earOrder.first with isFirstSide = true. findFirstSideIndex relies on
        // this being the first TestHteStep in the list.
        add(
            TestHteStep(
                context = context,
                testType = testType,
                earInfo = EarInfo(testFlowConfiguration.earOrder.first, isFirstSide = true),
                testFlowData = testFlowData,
                headphoneConnectivityCheck = null,
                testVolumeProvider = { testFlowData.desiredPhoneVolume },
                testVolumeAdjustmentType = VolumeAdjustmentType.Manual,
                hearingTestEngine = hearingTestEngine,
                interruptionData = interruptionData,
                cancelTestEvent = testFlowTrackingUsecases.flowAbort,
                displayInterruptionEvent = testFlowTrackingUsecases.interruptionStart,
                removeInterruptionEvent = testFlowTrackingUsecases.interruptionFinish,
                displayInterruptionFullscreenEvent = testFlowTrackingUsecases.interruptionDisable,
                runNextToneTestEvent = testFlowTrackingUsecases.runStart,
                additionalTonesIndicatedEvent = testFlowTrackingUsecases.runFinish,
                additionalTonesNotIndicatedEvent = testFlowTrackingUsecases.runSkip,
                runSubmissionFailedEvent = testFlowTrackingUsecases.runFailure,
                restartTrialEvent = testFlowTrackingUsecases.runRestart,
                pauseTestEvent = testFlowTrackingUsecases.runPause,
                resumeTestEvent = testFlowTrackingUsecases.runResume,
            ))
        // The side summary is shown only after the first ear. After the second ear the flow goes
        // straight to CompletedStep.
        add(
            TestSideCompletedStep(
                context = context,
                ear = testFlowConfiguration.earOrder.first,
                hearingTestResults = testFlowData.hearingTestResults,
                repeatTestEvent = testFlowTrackingUsecases.runRestart,
                cancelTestEvent = testFlowTrackingUsecases.flowAbort,
                displayInterruptionEvent = testFlowTrackingUsecases.interruptionStart,
                removeInterruptionEvent = testFlowTrackingUsecases.interruptionFinish,
            )
        )
        // The second ear uses the Alt interruption events, so interruptions here are tracked apart
        // from those on the first side.
        add(
            TestHteStep(
                context = context,
                testType = testType,
                earInfo = EarInfo(testFlowConfiguration.earOrder.second, isFirstSide = false),
                testFlowData = testFlowData,
                headphoneConnectivityCheck = null,
                testVolumeProvider = { testFlowData.desiredPhoneVolume },
                testVolumeAdjustmentType = VolumeAdjustmentType.Manual,
                hearingTestEngine = hearingTestEngine,
                interruptionData = interruptionData,
                cancelTestEvent = testFlowTrackingUsecases.flowAbort,
                displayInterruptionEvent = testFlowTrackingUsecases.interruptionStartAlt,
                removeInterruptionEvent = testFlowTrackingUsecases.interruptionFinishAlt,
                displayInterruptionFullscreenEvent = testFlowTrackingUsecases.interruptionDisableAlt,
                runNextToneTestEvent = testFlowTrackingUsecases.runStart,
                additionalTonesIndicatedEvent = testFlowTrackingUsecases.runFinish,
                additionalTonesNotIndicatedEvent = testFlowTrackingUsecases.runSkip,
                runSubmissionFailedEvent = testFlowTrackingUsecases.runFailure,
                restartTrialEvent = testFlowTrackingUsecases.runRestart,
                pauseTestEvent = testFlowTrackingUsecases.runPause,
                resumeTestEvent = testFlowTrackingUsecases.runResume,
            ))
      }
      // Completion is always the last step, with or without the debug hearing test.
      add(
          CompletedStep(
              context = context,
              testFlowData = testFlowData,
              testHeadphonePairing = debugConfiguration?.hearingTest,
              getPhoneVolumeStepCount = getPhoneVolumeStepCount,
              closeTestFlowEvent = testFlowTrackingUsecases.flowAbort,
              submissionAttemptEvent = testFlowTrackingUsecases.submissionAttempt,
              submissionFailedEvent = testFlowTrackingUsecases.submissionFailure,
              submissionSuccessEvent = testFlowTrackingUsecases.submission,
          )
      )
    }
  }

  internal fun createTestFlow(
      context: Context,
      configuration: MtTestFlowStepConfiguration,
      debugConfiguration: MtTestFlowDebugConfiguration?,
      mediaVolumeProvider: MediaVolumeProvider,
      hearingTestEngine: HearingTestEngine,
      testFlowData: TestFlowData,
      interruptionData: MutableInterruptionData,
      getPhoneVolumeStepCount: GetPhoneVolumeStepCount,
      testFlowTrackingUsecases: TestFlowTrackingUsecases,
  ): TestFlow {
    val steps =
        createStepList(
            context = context,
            testFlowConfiguration = configuration,
            debugConfiguration = debugConfiguration,
            mediaVolumeProvider = mediaVolumeProvider,
            hearingTestEngine = hearingTestEngine,
            testFlowData = testFlowData,
            interruptionData = interruptionData,
            getPhoneVolumeStepCount = getPhoneVolumeStepCount,
            testFlowTrackingUsecases = testFlowTrackingUsecases,
        )
    // These indices are positions in steps, which Flow.of keeps in the same order. In the full
    // flow with the headphone check, practice is 4, the first side 6 and the last side 8. Without
    // the check, each is one lower.
    val practiceIndex = findPracticeStepIndex(steps)
    val firstEarSideFlowIndex = findFirstSideIndex(steps, configuration)
    val lastEarSideFlowIndex = findLastSideIndex(steps, configuration)
    // The spread keeps list order, so the stored indices match positions in the Flow.
    return TestFlow(
        Flow.of(*steps.toTypedArray()),
        practiceIndex,
        firstEarSideFlowIndex,
        lastEarSideFlowIndex)
  }

  /**
   * Returns -1 when the list has no practice step, as with a debug hearing test.
   */
  internal fun findPracticeStepIndex(steps: List<Step>): Int {
    return steps.indexOfFirst { it is PracticeHteStep }
  }

  /**
   * Pairs earOrder.first with the earliest TestHteStep position, or -1 when there is none.
   */
  internal fun findFirstSideIndex(
      steps: List<Step>,
      testFlowConfiguration: MtTestFlowStepConfiguration
  ): TestEarSideFlowIndex {
    val expectedSide = testFlowConfiguration.earOrder.first
    val stepIndex = steps.indexOfFirst { it is TestHteStep }
    return TestEarSideFlowIndex(expectedSide, stepIndex)
  }

  /**
   * Pairs earOrder.second with the latest TestHteStep position. With only one TestHteStep, this
   * would equal the first-side index.
   */
  internal fun findLastSideIndex(
      steps: List<Step>,
      testFlowConfiguration: MtTestFlowStepConfiguration
  ): TestEarSideFlowIndex {
    val expectedSide = testFlowConfiguration.earOrder.second
    val stepIndex = steps.indexOfLast { it is TestHteStep }
    return TestEarSideFlowIndex(expectedSide, stepIndex)
  }
}
