/*
 * Assembles the ordered list of steps for the MT hearing test flow and wraps it in a TestFlow,
 * together with the positions of the practice step and both ear-side test steps. createTestFlow
 * calls createStepList, then scans the finished list with the find helpers, so the stored indices
 * match the order the list was built in. Several steps receive the same TestFlowData,
 * HearingTestEngine and interruption data, so they work on shared objects such as the desired
 * phone volume. Tracking use cases are passed through to the steps; the only one called directly
 * here is the set event for a skipped headphone check.
 */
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
 * Holds no state; every input comes through the parameters, so separate calls don't affect each
 * other.
 */
internal object MtTestFlowFactory {

  /**
   * The returned order is the order handed to Flow.of; the practice and ear-side steps are
   * included only when no sample data is configured for skipping the hearing test.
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
                context,
                testFlowTrackingUsecases.headphonesCheckAppears,
                testFlowTrackingUsecases.headphonesCheckSet,
            )
        )
      } else {
        // When the check step is left out, its set event is still tracked, at list-building time,
        // so that event is recorded even though the step never appears.
        testFlowTrackingUsecases.headphonesCheckSet.trackHeadphonesCheckSet()
      }
      add(
          SetUpEnvironmentStep(
              context,
              testFlowTrackingUsecases.setupStart,
              testFlowTrackingUsecases.interruptionStart,
              testFlowTrackingUsecases.interruptionFinish,
          )
      )
      // One test type value is shared by the volume adjustment step, the practice step and both
      // test steps.
      val testType = TestType.MT
      add(
          SetUpVolumeAdjustmentStep(
              context,
              testType,
              hearingTestEngine,
              mediaVolumeProvider,
              testFlowData,
              testFlowTrackingUsecases.volumeAdjustAppear,
              testFlowTrackingUsecases.volumeAdjustStart,
              testFlowTrackingUsecases.volumeAdjustTroubleshoot,
              testFlowTrackingUsecases.volumeAdjustSet,
              testFlowTrackingUsecases.interruptionStart,
              testFlowTrackingUsecases.interruptionFinish,
          )
      )
      add(
          TestExplanationStep(
              context,
              hearingTestEngine,
              testFlowData,
              testFlowTrackingUsecases.familiarityAppear,
              testFlowTrackingUsecases.familiarityToneSet,
              testFlowTrackingUsecases.familiarityNoiseSet,
              testFlowTrackingUsecases.familiarityFailure,
              testFlowTrackingUsecases.interruptionStart,
              testFlowTrackingUsecases.interruptionFinish,
          )
      )
      // True when debugConfiguration is null or its sample data is null; otherwise the five
      // practice and test steps are left out and CompletedStep receives the non-null sample data
      // instead.
      if (debugConfiguration?.skipHearingTestWithSampleData == null) {
        // The volume is passed as a lambda, so desiredPhoneVolume is read from testFlowData each
        // time the step calls it, not once when the list is built.
        add(
            PracticeHteStep(
                context,
                testType,
                null,
                { testFlowData.desiredPhoneVolume },
                VolumeAdjustmentType.Manual,
                hearingTestEngine,
                interruptionData,
                testFlowTrackingUsecases.flowAbort,
                testFlowTrackingUsecases.practiceAppear,
                testFlowTrackingUsecases.practiceStart,
                testFlowTrackingUsecases.practiceSkip,
                testFlowTrackingUsecases.practiceStartFailure,
                testFlowTrackingUsecases.setupComplete,
                testFlowTrackingUsecases.interruptionStart,
                testFlowTrackingUsecases.interruptionFinish,
                testFlowTrackingUsecases.interruptionDisable)
        )
        add(
            PracticeCompleteStep(
                context,
                testFlowTrackingUsecases.practiceRestart,
                testFlowTrackingUsecases.practiceFinish,
                testFlowTrackingUsecases.flowAbort,
                testFlowTrackingUsecases.interruptionStart,
                testFlowTrackingUsecases.interruptionFinish,
            )
        )
        // First-side run, using earOrder.first with isFirstSide true; findFirstSideIndex relies on
        // this being the first TestHteStep in the list.
        add(
            TestHteStep(
                context,
                testType,
                EarInfo(testFlowConfiguration.earOrder.first, isFirstSide = true),
                testFlowData,
                null,
                { testFlowData.desiredPhoneVolume },
                VolumeAdjustmentType.Manual,
                hearingTestEngine,
                interruptionData,
                testFlowTrackingUsecases.flowAbort,
                testFlowTrackingUsecases.interruptionStart,
                testFlowTrackingUsecases.interruptionFinish,
                testFlowTrackingUsecases.interruptionDisable,
                testFlowTrackingUsecases.runStart,
                testFlowTrackingUsecases.runFinish,
                testFlowTrackingUsecases.runSkip,
                testFlowTrackingUsecases.runFailure,
                testFlowTrackingUsecases.runRestart,
                testFlowTrackingUsecases.runPause,
                testFlowTrackingUsecases.runResume,
            ))
        // Placed between the two side runs and given the results reference read from testFlowData
        // when the list is built.
        add(
            TestSideCompletedStep(
                context,
                testFlowConfiguration.earOrder.first,
                testFlowData.hearingTestResults,
                testFlowTrackingUsecases.runRestart,
                testFlowTrackingUsecases.flowAbort,
                testFlowTrackingUsecases.interruptionStart,
                testFlowTrackingUsecases.interruptionFinish,
            )
        )
        // Second-side run, which differs from the first in its ear, isFirstSide false and the Alt
        // interruption trackers; findLastSideIndex relies on it being the last TestHteStep.
        add(
            TestHteStep(
                context,
                testType,
                EarInfo(testFlowConfiguration.earOrder.second, isFirstSide = false),
                testFlowData,
                null,
                { testFlowData.desiredPhoneVolume },
                VolumeAdjustmentType.Manual,
                hearingTestEngine,
                interruptionData,
                testFlowTrackingUsecases.flowAbort,
                testFlowTrackingUsecases.interruptionStartAlt,
                testFlowTrackingUsecases.interruptionFinishAlt,
                testFlowTrackingUsecases.interruptionDisableAlt,
                testFlowTrackingUsecases.runStart,
                testFlowTrackingUsecases.runFinish,
                testFlowTrackingUsecases.runSkip,
                testFlowTrackingUsecases.runFailure,
                testFlowTrackingUsecases.runRestart,
                testFlowTrackingUsecases.runPause,
                testFlowTrackingUsecases.runResume,
            ))
      }
      // Always added last; its sample-data argument is null whenever the hearing-test steps above
      // were included.
      add(
          CompletedStep(
              context,
              testFlowData,
              debugConfiguration?.skipHearingTestWithSampleData,
              getPhoneVolumeStepCount,
              testFlowTrackingUsecases.flowAbort,
              testFlowTrackingUsecases.submissionAttempt,
              testFlowTrackingUsecases.submissionFailure,
              testFlowTrackingUsecases.submission,
          )
      )
    }
  }

  /**
   * Builds the step list once and derives all three indices from that same list, so they match
   * positions inside the Flow. With the headphone step shown, the positions are practice 4, first
   * side 6 and last side 8; without it, each shifts down by one to 3, 5 and 7.
   */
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
    // All three lookups give -1 when the debug sample data removed the hearing-test steps, since
    // indexOfFirst and indexOfLast return -1 when nothing matches.
    val practiceIndex = findPracticeStepIndex(steps)
    val firstEarSideFlowIndex = findFirstSideIndex(steps, configuration)
    val lastEarSideFlowIndex = findLastSideIndex(steps, configuration)
    // The list is spread into Flow.of as varargs, keeping its order.
    return TestFlow(
        Flow.of(*steps.toTypedArray()),
        practiceIndex,
        firstEarSideFlowIndex,
        lastEarSideFlowIndex)
  }

  /**
   * Position of the first PracticeHteStep, or -1 if there is none.
   */
  internal fun findPracticeStepIndex(steps: List<Step>): Int {
    return steps.indexOfFirst { it is PracticeHteStep }
  }

  /**
   * Pairs earOrder.first with the position of the first TestHteStep; the side comes from the
   * configuration, not from the step.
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
   * Pairs earOrder.second with the position of the last TestHteStep; if the list holds only one
   * TestHteStep, both helpers return the same index.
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
