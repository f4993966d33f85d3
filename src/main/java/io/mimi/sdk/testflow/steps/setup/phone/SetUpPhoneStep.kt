/*
 * Drives the phone setup step of the test flow. The toolbar, header and footer texts come from
 * string resources. attach wires the content section's help taps to explainer bottom sheets and
 * the footer action to moving to the next flow location. onFragmentCreated must run before either
 * explainer opens, because it supplies the fragment manager used to show them. Each opening and
 * each resume is reported to its analytics use case.
 */
package io.mimi.sdk.testflow.steps.setup.phone

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.flowfactory.MutableInterruptionData
import io.mimi.sdk.testflow.shared.BottomDialogManager
import io.mimi.sdk.testflow.shared.InterruptionDialogManager
import io.mimi.sdk.testflow.shared.InterruptionManager
import io.mimi.sdk.testflow.steps.BaseSimpleStep
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupDevicePromptAppearsUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupDevicePromptViewAccessibilityExplainerUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupDevicePromptViewEffectsExplainerUseCase
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.ContentSection
import io.mimi.sdk.ux.flow.view.FooterSection
import io.mimi.sdk.ux.flow.view.Section
import kotlin.reflect.KClass

internal class SetUpPhoneStep(
    context: Context,
    private val trackTestSetupDevicePromptAppearsUseCase: TrackTestSetupDevicePromptAppearsUseCase,
    private val trackTestSetupDevicePromptViewAccessibilityExplainerUseCase: TrackTestSetupDevicePromptViewAccessibilityExplainerUseCase,
    private val trackTestSetupDevicePromptViewEffectsExplainerUseCase: TrackTestSetupDevicePromptViewEffectsExplainerUseCase,
    private val trackTestInterruptionStartUseCase: TrackTestInterruptionStartUseCase,
    private val trackTestInterruptionFinishUseCase: TrackTestInterruptionFinishUseCase
) : BaseSimpleStep(
    BaseSimpleStepData(
        SimpleStepData(
            toolbarData = ToolbarData(
                title = context.getString(R.string.mimi_flow_setup_title),
                upButtonVisible = true
            ),
            headerText = context.getString(R.string.mimi_flow_setup_devices_header),
            footerText = context.getString(R.string.mimi_flow_setup_action_done)
        )
    )
) {

    /**
     * attach casts the content section to SetUpPhoneContentSection, so this class and the section
     * the flow passes in must match.
     */
    override val contentClass: KClass<out ContentSection> = SetUpPhoneContentSection::class

    /**
     * This is null until onFragmentCreated runs and is replaced with a new manager each time it
     * runs.
     */
    private var interruptionDialogManager: InterruptionDialogManager? = null
    private lateinit var contentSection: SetUpPhoneContentSection
    private lateinit var footerSection: FooterSection
    /**
     * This is assigned in onFragmentCreated. Opening either explainer before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var parentFragmentManager: FragmentManager

    private fun navigateNext() {
        flowCoordinator.navigateTo(FlowLocation.Next)
    }

    private fun setupFooterViews() {
        footerSection.setAction {
            navigateNext()
        }
    }

    /**
     * The sheet is tagged with its class's simple name. Tracking follows show immediately, and
     * show only commits the fragment transaction rather than waiting for the sheet to appear.
     */
    fun openAccessibilityExplainerDialog() {
        AccessibilityExplainerBottomSheetDialogFragment.newInstance().show(
            parentFragmentManager,
            AccessibilityExplainerBottomSheetDialogFragment::class.simpleName
        )
        trackTestSetupDevicePromptViewAccessibilityExplainerUseCase.track()
    }

    /**
     * This mirrors the accessibility explainer, using the audio effects sheet and its own tracking
     * use case.
     */
    fun openAudioEffectExplanationDialog() {
        AudioEffectsExplainerBottomSheetDialogFragment.newInstance()
            .show(parentFragmentManager, AudioEffectsExplainerBottomSheetDialogFragment::class.simpleName)
        trackTestSetupDevicePromptViewEffectsExplainerUseCase.track()
    }

    /**
     * The lambdas defer the calls, so each dialog opens only on tap and uses whatever
     * parentFragmentManager holds at that moment.
     */
    fun setupContentSection() {
        contentSection.setup(
            onEffectsMoreTappedAction = { openAudioEffectExplanationDialog() },
            onAccessibilityTappedAction = { openAccessibilityExplainerDialog() }
        )
    }

    /**
     * The base attach runs first, and then the sections are cast. The casts throw
     * ClassCastException if the flow passes other section types, and they also throw if it passes
     * null.
     */
    override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
        super.attach(activity, header, content, footer)

        contentSection = content as SetUpPhoneContentSection
        footerSection = footer as FooterSection

        setupContentSection()
        setupFooterViews()
    }

    override fun onFragmentCreated(fragment: Fragment) {
        // requireActivity throws IllegalStateException if the fragment is not yet attached to an
        // activity.
        val activity = fragment.requireActivity()
        // A new manager and a fresh MutableInterruptionData are made each time the fragment is
        // created.
        interruptionDialogManager = InterruptionDialogManager(
            fragment,
            BottomDialogManager(activity),
            null,
            InterruptionManager.Config(),
            MutableInterruptionData(),
            null,
            trackTestInterruptionStartUseCase,
            trackTestInterruptionFinishUseCase
        )
        parentFragmentManager = fragment.parentFragmentManager
        super.onFragmentCreated(fragment)
    }

    /**
     * The prompt-appears event is tracked on every resume, not only the first, so returning to
     * this step reports it again.
     */
    override fun onResume() {
        super.onResume()
        trackTestSetupDevicePromptAppearsUseCase.track()
    }
}
