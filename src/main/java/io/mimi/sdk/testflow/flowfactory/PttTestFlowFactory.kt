/*
 * Builds the ordered list of screens for a PTT hearing test, wraps it in a Flow, and records where
 * the practice step and the two ear test steps sit in that list. createTestFlow calls
 * createStepList first and then scans its output for PracticeHteStep and TestHteStep instances, so
 * the index finders depend on the order createStepList adds steps. The steps share mutable state:
 * one TestFlowData and one MutableInterruptionData are passed to several steps. Lambdas write the
 * chosen headphone and the loudness limit into them, and later steps read desiredPhoneVolume
 * through lambdas when those lambdas run.
 */
package io.mimi.sdk.testflow.flowfactory

import android.content.Context
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.hte.HearingTestEngine
import io.mimi.sdk.testflow.internal.debug.PttTestFlowDebugConfiguration
import io.mimi.sdk.testflow.shared.volume.MediaVolumeProvider
import io.mimi.sdk.testflow.steps.completed.practicecompleted.PracticeCompleteStep
import io.mimi.sdk.testflow.steps.completed.sidecompleted.TestSideCompletedStep
import io.mimi.sdk.testflow.steps.hearingtest.practice.PracticeHteStep
import io.mimi.sdk.testflow.steps.hearingtest.test.TestHteStep
import io.mimi.sdk.testflow.steps.setup.absvol.blacklist.PhoneBlacklistedAbsVolStep
import io.mimi.sdk.testflow.steps.setup.absvol.greylist.PhoneGreyListedAbsVolStep
import io.mimi.sdk.testflow.steps.setup.environmentmeter.SetUpEnvironmentMeterStep
import io.mimi.sdk.testflow.steps.setup.headphones.SetUpHeadphonesCheckStep
import io.mimi.sdk.testflow.steps.setup.headphones.SetUpHeadphonesSelectionStep
import io.mimi.sdk.testflow.steps.setup.phone.SetUpPhoneStep
import io.mimi.sdk.testflow.steps.testcompleted.CompletedStep
import io.mimi.sdk.testflow.steps.usecase.GetPhoneVolumeStepCount
import io.mimi.sdk.testflow.steps.volumeadjustment.SetUpVolumeAdjustmentStep
import io.mimi.sdk.ux.flow.Flow
import io.mimi.sdk.ux.flow.Step

/**
 * Holds no state of its own, so every call depends only on its arguments.
 */
internal object PttTestFlowFactory
{
	// Index values are -1 when the matching step is missing. That happens when the blacklist
	// branch returns a single step, or when debug sample data skips the practice and test steps.
	fun createTestFlow
	(
		context: Context,
		mutableTestFlowData: TestFlowData,
		pttTestFlowData: PttTestFlowData,
		stepConfiguration: PttTestFlowStepConfiguration,
		debugConfiguration: PttTestFlowDebugConfiguration?,
		hearingTestEngine: HearingTestEngine,
		interruptionData: MutableInterruptionData,
		mediaVolumeProvider: MediaVolumeProvider,
		getPhoneVolumeStepCount: GetPhoneVolumeStepCount,
		testFlowTrackingUsecases: TestFlowTrackingUsecases
	): TestFlow
	{
		val stepList = createStepList(
			context,
			mutableTestFlowData,
			pttTestFlowData,
			stepConfiguration,
			debugConfiguration,
			hearingTestEngine,
			interruptionData,
			mediaVolumeProvider,
			getPhoneVolumeStepCount,
			testFlowTrackingUsecases
		)

		// These scans run on the finished list, so any step added before the practice step shifts
		// every index. With no optional steps the list is environment 0, phone 1, practice 2,
		// practice-complete 3, first test 4, side-completed 5, second test 6, completed 7.
		val practiceStepIndex = findPracticeStepIndex(stepList)
		val firstEarTestStepIndex = findFirstEarTestIndex(stepList, stepConfiguration)
		val secondEarTestStepIndex = findSecondEarTestIndex(stepList, stepConfiguration)

		// The list order is passed unchanged as varargs.
		val flow = Flow.of(*stepList.toTypedArray())

		return TestFlow(flow, practiceStepIndex, firstEarTestStepIndex, secondEarTestStepIndex)
	}

	// The ear side comes from configuration, not from the step itself, so it is correct only while
	// the first TestHteStep added is the one built with earOrder.first.
	fun findFirstEarTestIndex(stepList: List<Step>, configuration: PttTestFlowStepConfiguration): TestEarSideFlowIndex
	{
		val earSide = configuration.earOrder.first
		val index = stepList.indexOfFirst { it is TestHteStep }

		return TestEarSideFlowIndex(earSide, index)
	}

	// indexOfLast assumes exactly two TestHteStep entries. With one entry both finders return the
	// same index, and with none both return -1.
	fun findSecondEarTestIndex(stepList: List<Step>, configuration: PttTestFlowStepConfiguration): TestEarSideFlowIndex
	{
		val earSide = configuration.earOrder.second
		val index = stepList.indexOfLast { it is TestHteStep }

		return TestEarSideFlowIndex(earSide, index)
	}

	// Returns -1 when no PracticeHteStep exists.
	fun findPracticeStepIndex(stepList: List<Step>): Int
	{
		return stepList.indexOfFirst { it is PracticeHteStep }
	}

	// When not short-circuited, the steps are ordered as optional warning, setup steps, practice,
	// practice-complete, first ear test, side-completed, second ear test and completed.
	// CompletedStep is always last.
	fun createStepList
	(
		context: Context,
		mutableTestFlowData: TestFlowData,
		pttTestFlowData: PttTestFlowData,
		stepConfiguration: PttTestFlowStepConfiguration,
		debugConfiguration: PttTestFlowDebugConfiguration?,
		hearingTestEngine: HearingTestEngine,
		interruptionData: MutableInterruptionData,
		mediaVolumeProvider: MediaVolumeProvider,
		getPhoneVolumeStepCount: GetPhoneVolumeStepCount,
		testFlowTrackingUsecases: TestFlowTrackingUsecases
	): List<Step>
	{
		// A blacklisted phone gets only this step. There is no CompletedStep, and the headphone
		// check is not tracked.
		if(stepConfiguration.absoluteVolumeInfoStep == AbsoluteVolumeInfoStep.SHOW_BLACKLIST_ERROR)
			return listOf(
				PhoneBlacklistedAbsVolStep(context, testFlowTrackingUsecases.phoneBlacklistedAppear)
			)

		val stepList = mutableListOf<Step>()

		// The greylist warning is added before any setup step, so it is shown first.
		if(stepConfiguration.absoluteVolumeInfoStep == AbsoluteVolumeInfoStep.SHOW_GREYLIST_WARNING)
		{
			stepList.add(
				PhoneGreyListedAbsVolStep(context, testFlowTrackingUsecases.phoneNotSupportedAppear,
					testFlowTrackingUsecases.phoneNotSupportedExplainer)
			)
		}

		if(stepConfiguration.showHeadphoneConnectivityStep)
		{
			stepList.add(
				SetUpHeadphonesCheckStep(context,
					testFlowTrackingUsecases.headphonesCheckAppears,
					testFlowTrackingUsecases.headphonesCheckSet)
			)
		}
		else
		{
			// When the check screen is skipped, the check-set event is tracked right away while
			// the list is being built. This keeps the event recorded even though no screen asks
			// for it.
			testFlowTrackingUsecases.headphonesCheckSet.trackHeadphonesCheckSet()
		}

		if(stepConfiguration.requireUserHeadphoneSelectionFromList)
		{
			// The chosen headphone is written into the shared TestFlowData through this lambda.
			stepList.add(
				SetUpHeadphonesSelectionStep(context,
					{ mutableTestFlowData.usedHeadphone = it },
					testFlowTrackingUsecases.flowAbort,
					testFlowTrackingUsecases.headphonesSelectionAppears,
					testFlowTrackingUsecases.headphonesLoadAttempt,
					testFlowTrackingUsecases.headphonesLoad,
					testFlowTrackingUsecases.headphonesSelection,
					testFlowTrackingUsecases.headphonesLoadFailure,
					testFlowTrackingUsecases.headphonesCalibrationInfo,
					testFlowTrackingUsecases.interruptionStart,
					testFlowTrackingUsecases.interruptionFinish)
			)
		}

		// Always added. Its lambda stores the loudness limit in interruptionData, the same object
		// later given to the practice and test steps.
		stepList.add(
			SetUpEnvironmentMeterStep(context,
			{ interruptionData.loudnessLimit = it },
				testFlowTrackingUsecases.environmentPromptAppear,
				testFlowTrackingUsecases.micPermissionRequest,
				testFlowTrackingUsecases.micPermissionFailure,
				testFlowTrackingUsecases.environmentSet,
				testFlowTrackingUsecases.activationFailure,
				testFlowTrackingUsecases.setupStart,
				testFlowTrackingUsecases.interruptionStart,
				testFlowTrackingUsecases.interruptionFinish)
		)

		if(stepConfiguration.showVolumeAdjustmentStep)
		{
			// Receives the shared TestFlowData. The hearing-test steps read desiredPhoneVolume
			// from it lazily through lambdas, so they see whatever value is there when they run.
			stepList.add(
				SetUpVolumeAdjustmentStep(
					context,
					TestType.PTT,
					hearingTestEngine,
					mediaVolumeProvider,
					mutableTestFlowData,
					testFlowTrackingUsecases.volumeAdjustAppear,
					testFlowTrackingUsecases.volumeAdjustStart,
					testFlowTrackingUsecases.volumeAdjustTroubleshoot,
					testFlowTrackingUsecases.volumeAdjustSet,
					testFlowTrackingUsecases.interruptionStart,
					testFlowTrackingUsecases.interruptionFinish
				)
			)
		}

		// Always added, as the last setup step before practice.
		stepList.add(
			SetUpPhoneStep(
				context,
				testFlowTrackingUsecases.devicePromptAppears,
				testFlowTrackingUsecases.devicePromptAccessibilityExplainer,
				testFlowTrackingUsecases.devicePromptEffectsExplainer,
				testFlowTrackingUsecases.interruptionStart,
				testFlowTrackingUsecases.interruptionFinish)
		)

		// Practice and test steps are only added when no debug hearing test is configured
		if(debugConfiguration?.skipHearingTestWithSampleData == null)
		{
			// One test type value is shared by the practice step and both ear test steps.
			val testType = TestType.PTT

			// This step is the one given the setupComplete tracker.
			stepList.add(
				PracticeHteStep(
					context,
					testType,
					pttTestFlowData.isAbsoluteVolumeSupported,
					{ mutableTestFlowData.desiredPhoneVolume },
					pttTestFlowData.volumeAdjustmentType,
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
					testFlowTrackingUsecases.interruptionDisable
				)
			)

			stepList.add(
				PracticeCompleteStep(context,
					testFlowTrackingUsecases.practiceRestart,
					testFlowTrackingUsecases.practiceFinish,
					testFlowTrackingUsecases.flowAbort,
					testFlowTrackingUsecases.interruptionStart,
					testFlowTrackingUsecases.interruptionFinish)
			)

			// The first ear uses earOrder.first with the Boolean true, and the standard
			// interruption trackers.
			stepList.add(
				TestHteStep(
					context,
					testType,
					EarInfo(stepConfiguration.earOrder.first, true),
					mutableTestFlowData,
					pttTestFlowData.isAbsoluteVolumeSupported,
					{ mutableTestFlowData.desiredPhoneVolume },
					pttTestFlowData.volumeAdjustmentType,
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
				)
			)

			// Passes the same map object that mutableTestFlowData holds, so later writes to that
			// map are visible to this step.
			stepList.add(
				TestSideCompletedStep(context,
					stepConfiguration.earOrder.first,
					mutableTestFlowData.hearingTestResults,
					testFlowTrackingUsecases.runRestart,
					testFlowTrackingUsecases.flowAbort,
					testFlowTrackingUsecases.interruptionStart,
					testFlowTrackingUsecases.interruptionFinish)
			)

			// The second ear uses earOrder.second with false, and the Alt interruption trackers
			// instead of the standard ones.
			stepList.add(
				TestHteStep(
					context,
					testType,
					EarInfo(stepConfiguration.earOrder.second, false),
					mutableTestFlowData,
					pttTestFlowData.isAbsoluteVolumeSupported,
					{ mutableTestFlowData.desiredPhoneVolume },
					pttTestFlowData.volumeAdjustmentType,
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
				)
			)
		}

		// The debug sample data is null in the normal path. It is non-null only when the practice
		// and test steps above were left out.
		stepList.add(
			CompletedStep(context,
				mutableTestFlowData,

				debugConfiguration?.skipHearingTestWithSampleData,
				getPhoneVolumeStepCount,
				testFlowTrackingUsecases.flowAbort,
				testFlowTrackingUsecases.submissionAttempt,
				testFlowTrackingUsecases.submissionFailure,
				testFlowTrackingUsecases.submission
			)
		)

		return stepList
	}
}
