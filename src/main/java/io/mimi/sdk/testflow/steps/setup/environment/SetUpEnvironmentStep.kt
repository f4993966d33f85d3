/*
 * Defines the flow step for environment setup, whose toolbar, header, footer and subtitle text the
 * companion's createData builds from string resources before the instance exists. When the host
 * attaches the sections, the step keeps the footer, records a setup-start analytics event and
 * wires the footer action to move the flow forward. When its fragment is created, the step builds
 * an interruption dialog manager with connectivity checks enabled and the interruption start and
 * finish trackers, then hands the fragment on to the base step.
 */
package io.mimi.sdk.testflow.steps.setup.environment

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.flowfactory.MutableInterruptionData
import io.mimi.sdk.testflow.shared.BottomDialogManager
import io.mimi.sdk.testflow.shared.InterruptionDialogManager
import io.mimi.sdk.testflow.shared.InterruptionManager
import io.mimi.sdk.testflow.steps.BaseSimpleStep
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupStartUseCase
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.FooterSection
import io.mimi.sdk.ux.flow.view.Section
import kotlin.reflect.KClass

internal class SetUpEnvironmentStep(
    ctx: Context,
    private val trackSetupStartUseCase: TrackTestSetupStartUseCase,
    private val trackInterruptionStartUseCase: TrackTestInterruptionStartUseCase,
    private val trackInterruptionFinishUseCase: TrackTestInterruptionFinishUseCase
) : BaseSimpleStep(createData(ctx)) {

    /**
     * The flow creates the content area from this class, so this step shows the layout declared by
     * SetUpEnvironmentContentSection.
     */
    override val contentClass: KClass<out Section> = SetUpEnvironmentContentSection::class

    /**
     * Assigned in attach, and setupViews reads it, so attach must run before the footer action is
     * wired.
     */
    private lateinit var footerSection: FooterSection
    private lateinit var interruptionDialogManager: InterruptionDialogManager

    override fun attach(
        activity: Activity,
        header: Section?,
        content: Section?,
        footer: Section?
    ) {
        super.attach(activity, header, content, footer)

        // This cast throws if the footer is null or not a FooterSection, so this step requires a
        // real footer section.
        footerSection = footer as FooterSection

        // Fires on each attach call, so attaching again records another setup start.
        trackSetupStartUseCase.track()

        setupViews()
    }

    override fun onFragmentCreated(fragment: Fragment) {
        val activity = fragment.requireActivity()
        val bottomDialogManager = BottomDialogManager(activity)

        // Built with a fresh interruption data object and both interruption trackers, so the start
        // and finish of an interruption are reported while connectivity is monitored.
        interruptionDialogManager = InterruptionDialogManager(
            fragment,
            bottomDialogManager,
            null,
            InterruptionManager.Config(enableConnectivity = true),
            MutableInterruptionData(),
            null,
            trackInterruptionStartUseCase,
            trackInterruptionFinishUseCase
        )

        super.onFragmentCreated(fragment)
    }

    private fun setupViews() {
        footerSection.setAction { goNext() }
    }

    private fun goNext() {
        flowCoordinator.navigateTo(FlowLocation.Next)
    }

    companion object {
        /**
         * Runs before the step exists, so it reads only resources from ctx; it shows the up button
         * and labels the footer with the generic next action.
         */
        private fun createData(ctx: Context): BaseSimpleStepData {
            return BaseSimpleStepData(
                data = SimpleStepData(
                    toolbarData = ToolbarData(
                        title = ctx.getString(R.string.mimi_flow_setup_title),
                        upButtonVisible = true
                    ),
                    headerText = ctx.getString(R.string.mimi_flow_setup_environment_header),
                    footerText = ctx.getString(R.string.mimi_generic_action_next),
                ),
                subtitle = ctx.getString(R.string.mimi_flow_setup_environment_description)
            )
        }
    }
}
