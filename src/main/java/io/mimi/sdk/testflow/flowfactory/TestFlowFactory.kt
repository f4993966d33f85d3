/*
 * Builds the hearing test flow for the selected test type and records where its key steps sit, so
 * that later navigation calls can find them. createTestFlow checks headset connectivity, picks a
 * random ear order, passes shared helpers to the MT or PTT factory, and then stores the resulting
 * steps and step indices in this object's fields. getCurrentLocation, getFirstEarLocation and
 * getLocationForEar read those fields, so they always reflect the most recent createTestFlow call.
 * Calling them before any flow has been created gives the -1 sentinel indices.
 */
package io.mimi.sdk.testflow.flowfactory

import android.content.Context
import io.mimi.hte.EarSideType
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.controller.tests.HeadphoneApplicator
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.activity.model.isSupportedOrUnknown
import io.mimi.sdk.testflow.activity.model.toInfoStep
import io.mimi.sdk.testflow.activity.model.TestFlowStartConfiguration
import io.mimi.sdk.testflow.activity.usecase.IsHeadphoneSelectionRequiredUseCase
import io.mimi.sdk.testflow.hte.HearingTestEngine
import io.mimi.sdk.testflow.hte.HearingTestEngineFactory
import io.mimi.sdk.testflow.hte.PttHearingTestConfigType
import io.mimi.sdk.testflow.hte.SingletonHearingTestEngineImpl
import io.mimi.sdk.testflow.internal.debug.TestFlowDebug
import io.mimi.sdk.testflow.shared.volume.MediaVolumeProvider
import io.mimi.sdk.testflow.steps.usecase.GetPhoneVolumeStepCountImpl
import io.mimi.sdk.testflow.util.getOppositeSide
import io.mimi.sdk.testflow.util.HeadsetConnectivityObserver
import io.mimi.sdk.ux.flow.FlowLocation
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope

internal object TestFlowFactory {

    /**
     * Reading this before the first createTestFlow call throws
     * UninitializedPropertyAccessException, because lateinit has no value until then.
     */
    lateinit var flowSteps: List<*>
    /**
     * Sentinel that marks both ears at index -1. It is the starting value of both ear indices
     * until a flow is created.
     */
    private val bothEarsIndex = TestEarSideFlowIndex(EarSideType.BOTH, -1)
    /**
     * Holds -1 until createTestFlow replaces it with the practice step index of the created flow.
     */
    private var currentStepIndex: Int = -1
    private var firstEarIndex: TestEarSideFlowIndex = bothEarsIndex
    private var secondEarIndex: TestEarSideFlowIndex = bothEarsIndex

    fun createTestFlow(
        context: Context,
        initializationConfig: TestFlowStartConfiguration,
        testFlowData: TestFlowData,
        hearingTestEngineFactory: HearingTestEngineFactory,
        hteCoroutineScope: CoroutineScope,
        headsetConnectivityObserver: HeadsetConnectivityObserver,
        mediaVolumeProvider: MediaVolumeProvider,
        isHeadphoneSelectionRequiredUseCase: IsHeadphoneSelectionRequiredUseCase
    ): TestFlow {
        // True when no headset was detected. Both branches pass it as
        // showHeadphoneConnectivityStep, so the connectivity step is shown only when the headset
        // is disconnected.
        val flow = getHeadphoneConnectivity(context, headsetConnectivityObserver) == HeadphoneConnectivity.Disconnected
        // One random ear order is drawn per flow and passed to whichever factory runs, so the
        // built flow and the stored ear indices agree on it.
        val pickRandomEars = pickRandomEarSide()
        // A single instance is created here and handed to the chosen factory.
        val interruptionData = MutableInterruptionData()
        val trackingUsecases = TestFlowTrackingUsecases(initializationConfig.selectedTest)
        val getPhoneVolumeStepCountUseCase = GetPhoneVolumeStepCountImpl(volumeProvider = mediaVolumeProvider)
        // The when covers every TestType with no else branch, so a new test type must get its own
        // branch here.
        val createdFlow: TestFlow = when (initializationConfig.selectedTest) {
            TestType.MT -> {
                // The MT branch builds its own SingletonHearingTestEngineImpl instead of using
                // hearingTestEngineFactory. It also receives no volume adjustment type and no
                // headphone selection flag.
                MtTestFlowFactory.createTestFlow(
                    context = context,
                    configuration = MtTestFlowStepConfiguration(
                        showHeadphoneConnectivityStep = flow,
                        earOrder = pickRandomEars
                    ),
                    debugConfiguration = TestFlowDebug.configuration?.mtDebugConfiguration,
                    mediaVolumeProvider = mediaVolumeProvider,
                    hearingTestEngine = SingletonHearingTestEngineImpl(),
                    testFlowData = testFlowData,
                    interruptionData = interruptionData,
                    getPhoneVolumeStepCount = getPhoneVolumeStepCountUseCase,
                    testFlowTrackingUsecases = trackingUsecases
                )
            }

            TestType.PTT -> {
                // This one Boolean feeds both the initial volume choice and the engine
                // configuration, so the two always agree.
                val isAbsoluteVolumeSupported = initializationConfig.absoluteVolumeSupport.isSupportedOrUnknown()
                val initialVolume = getInitialVolumeLevel(
                    volumeAdjustmentType = initializationConfig.volumeAdjustmentType,
                    isAbsoluteVolumeSupported = isAbsoluteVolumeSupported,
                    mediaVolumeProvider = mediaVolumeProvider
                )
                val isHeadphoneSelectionRequired = isHeadphoneSelectionRequiredUseCase()
                // Set before the PTT flow is built so its steps see the desired volume. It is null
                // in the Automatic case with absolute volume supported.
                testFlowData.desiredPhoneVolume = initialVolume
                PttTestFlowFactory.createTestFlow(
                    context = context,
                    mutableTestFlowData = testFlowData,
                    pttTestFlowData = PttTestFlowData(isAbsoluteVolumeSupported, initializationConfig.volumeAdjustmentType),
                    stepConfiguration = PttTestFlowStepConfiguration(
                        absoluteVolumeInfoStep = getAbsoluteVolumeInfo(initializationConfig),
                        showHeadphoneConnectivityStep = flow,
                        requireUserHeadphoneSelectionFromList = isHeadphoneSelectionRequired,
                        showVolumeAdjustmentStep = initializationConfig.volumeAdjustmentType == VolumeAdjustmentType.Manual,
                        earOrder = pickRandomEars,
                    ),
                    debugConfiguration = TestFlowDebug.configuration?.pttDebugConfiguration,
                    hearingTestEngine = createHearingTestEngine(
                        hearingTestEngineFactory = hearingTestEngineFactory,
                        headphoneApplicator = getHeadphoneApplicator(initializationConfig),
                        mediaVolumeProvider = mediaVolumeProvider,
                        isAbsoluteVolumeSupported = isAbsoluteVolumeSupported,
                        hteCoroutineScope = hteCoroutineScope
                    ),
                    interruptionData = interruptionData,
                    mediaVolumeProvider = mediaVolumeProvider,
                    getPhoneVolumeStepCount = getPhoneVolumeStepCountUseCase,
                    testFlowTrackingUsecases = trackingUsecases,
                )
            }
        }
        // These four assignments run after either branch returns and overwrite any earlier flow's
        // state. Every location getter depends on them.
        flowSteps = createdFlow.flow.steps
        currentStepIndex = createdFlow.practiceStepIndex
        firstEarIndex = createdFlow.firstEarTestStepIndex
        secondEarIndex = createdFlow.secondEarTestStepIndex
        return createdFlow
    }

    private fun createHearingTestEngine(
        hearingTestEngineFactory: HearingTestEngineFactory,
        headphoneApplicator: HeadphoneApplicator?,
        mediaVolumeProvider: MediaVolumeProvider,
        isAbsoluteVolumeSupported: Boolean,
        hteCoroutineScope: CoroutineScope
    ): HearingTestEngine {
        // The configuration depends only on whether an applicator exists. getHeadphoneApplicator
        // returns one only for Automatic adjustment, so Manual adjustment always gets
        // SingletonSequenceConfiguration.
        return hearingTestEngineFactory.createEngine(
            configType = if (headphoneApplicator != null) {
                PttHearingTestConfigType.ConnectedHeadphoneSequenceConfiguration(
                    mediaVolumeProvider = mediaVolumeProvider,
                    headphoneApplicator = headphoneApplicator,
                    testsController = MimiCore.instance.getTestsController(),
                    isAbsoluteVolumeSupported = isAbsoluteVolumeSupported
                )
            } else {
                PttHearingTestConfigType.SingletonSequenceConfiguration
            },
            hteCoroutineScope = hteCoroutineScope
        )
    }

    /**
     * Example: Automatic with isAbsoluteVolumeSupported true gives null, Automatic with false or
     * null gives the provider's max volume, and Manual always gives the provider's middle volume.
     */
    private fun getInitialVolumeLevel(volumeAdjustmentType: VolumeAdjustmentType, isAbsoluteVolumeSupported: Boolean?, mediaVolumeProvider: MediaVolumeProvider): Int? {
        return when (volumeAdjustmentType) {
            is VolumeAdjustmentType.Automatic -> {
                if (isAbsoluteVolumeSupported == true) {
                    null
                } else {
                    mediaVolumeProvider.getMaxVolume()
                }
            }

            is VolumeAdjustmentType.Manual -> {
                mediaVolumeProvider.getMiddleVolume()
            }
        }
    }

    fun getFirstEarLocation(): FlowLocation {
        // Before createTestFlow this yields Step(-1) from the sentinel.
        return FlowLocation.Step(firstEarIndex.index)
    }

    private fun getHeadphoneApplicator(initializationConfig: TestFlowStartConfiguration): HeadphoneApplicator? {
        // The safe cast yields null for Manual, which selects the singleton engine configuration.
        return (initializationConfig.volumeAdjustmentType as? VolumeAdjustmentType.Automatic)?.volumeAdjustmentApplicator
    }

    private fun getAbsoluteVolumeInfo(initializationConfig: TestFlowStartConfiguration): AbsoluteVolumeInfoStep {
        // Only Manual adjustment shows information about absolute volume support. Automatic maps
        // to NONE.
        return if (initializationConfig.volumeAdjustmentType == VolumeAdjustmentType.Manual) {
            initializationConfig.absoluteVolumeSupport.toInfoStep()
        } else {
            AbsoluteVolumeInfoStep.NONE
        }
    }

    private fun pickRandomEarSide(): Pair<EarSideType, EarSideType> {
        // Example: if nextBoolean returns true, the pair is (LEFT, LEFT.getOppositeSide()).
        val earSide = if (Random.nextBoolean()) EarSideType.LEFT else EarSideType.RIGHT
        val earSide2 = earSide.getOppositeSide()
        return earSide to earSide2
    }

    fun getCurrentLocation(): FlowLocation {
        return FlowLocation.Step(currentStepIndex)
    }

    fun getLocationForEar(earSide: EarSideType): FlowLocation {
        // first throws NoSuchElementException when neither stored index has the requested side.
        // Before any flow is created both indices are BOTH, so only a request for BOTH succeeds,
        // and it returns Step(-1).
        return arrayOf(firstEarIndex, secondEarIndex).first { it.earSide == earSide }.let {
            FlowLocation.Step(it.index)
        }
    }

    // Registers and immediately unregisters the observer to read the current headset state.
    private fun getHeadphoneConnectivity(
        context: Context,
        headsetConnectivityObserver: HeadsetConnectivityObserver
    ): HeadphoneConnectivity {
        // This stays false unless the callback runs with true before start returns. If the
        // observer reports only after stop, the headset is treated as Disconnected.
        var isConnected = false
        val callback: (Boolean) -> Unit = {
            isConnected = it
        }
        headsetConnectivityObserver.start(context, callback)
        // Stopping right away keeps the callback, which captures the local isConnected, from being
        // invoked after this method returns.
        headsetConnectivityObserver.stop(context)
        return if (isConnected) HeadphoneConnectivity.Connected else HeadphoneConnectivity.Disconnected
    }
}
