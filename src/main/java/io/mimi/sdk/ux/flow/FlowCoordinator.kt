package io.mimi.sdk.ux.flow

import androidx.annotation.IdRes
import androidx.annotation.IntRange
import androidx.fragment.app.FragmentManager
import io.mimi.sdk.ux.flow.view.StepFragment
import java.util.UUID

/**
 * Coordinates the navigation through stacked [Flow]s by showing their [Step]s via the
 * [FragmentManager] of the active navigation context.
 */
internal class FlowCoordinator(
    @IdRes private val containerId: Int,
    /** whether the coordinator is managing steps for an activity context */
    val forActivity: Boolean,
    val state: State,
) {

    var listener: FlowListener? = null
    /**
     * Generated once on first use, then stable for this instance.
     */
    private val lazyId by lazy { UUID.randomUUID().toString() }

    /**
     * Starts a new [flow] and passes state updates to the given [flowListener].
     */
    fun startFlow(flow: Flow, flowListener: FlowListener?) {
        // Replaces the listener for the whole stack, not just this flow.
        listener = flowListener
        // Resets this flow's history to [0] before it is shown.
        flow.setStepIndex(index = 0)
        state.flows.add(flow)
        state.currentFlowIndex = state.flows.lastIndex
        showStep(currentStep())
    }

    fun startFlowIfEmpty(flow: Flow, flowListener: FlowListener?) {
        if (state.flows.isEmpty()) startFlow(flow, flowListener)
        else listener = flowListener
    }

    /**
     * Starts the given [subFlow] on top of the current one.
     */
    fun startSubFlow(subFlow: Flow) {
        // Sub-flows need a parent below them, because navigating up from them pops back into that
        // parent.
        check(state.flows.isNotEmpty()) {
            "SubFlows may only started on top of an existing flow"
        }
        subFlow.setStepIndex(index = 0)
        state.flows.add(subFlow)
        state.currentFlowIndex = state.flows.lastIndex
        showStep(currentStep())
    }

    /**
     * Navigates forward to the provided step by pushing a new fragment instance.
     */
    fun showStep(step: Step) {
        with(step) {
            getFragmentManager()
                .beginTransaction()
                .replace(containerId, StepFragment.newInstance(forActivity).apply { this.step = step }, toIdString())
                .addToBackStack(toIdString())
                .commitAllowingStateLoss()
        }
    }

    fun refreshStepFragments() {
        // Rebinds steps to their live fragments. Steps with no fragment under their tag are
        // skipped.
        val allSteps = state.flows.flatMap { it.steps }
        allSteps.forEach { step ->
            (getFragmentManager().findFragmentByTag(step.toIdString()) as? StepFragment)
                ?.step = step
        }
    }

    fun currentFlow(): Flow = state.flows.getOrElse(state.currentFlowIndex) {
        throw IllegalStateException("Can't get flow for index ${state.currentFlowIndex} from flows ${state.flows}.")
    }

    fun currentStep(): Step = with(currentFlow()) {
        steps[currentStepIndex()]
    }

    fun notifyFlowFinished() {
        listener?.onFlowFinished()
    }

    /**
     * The current index is the last entry of the history. last() throws if the flow has none.
     */
    private fun Flow.currentStepIndex(): Int = stepsTaken().last()

    fun getFragmentManager(): FragmentManager {
        val factory = FlowCoordinatorFactory
        // The activity registry is checked first. If the referenced host is gone, lookup falls
        // through to the fragment registry.
        return factory.activityInstances[this]?.get()?.supportFragmentManager
            ?: factory.fragmentInstances[this]?.get()?.childFragmentManager
            ?: throw IllegalStateException("Unable to access FragmentManager instance")
    }

    /**
     * Whether if the flow has any steps left that haven't been reached via the navigation stack.
     */
    fun Flow.hasNextStep(): Boolean = currentStepIndex() < steps.lastIndex

    /**
     * Stable ID of the coordinator.
     */
    fun getCoordinatorId(): String = lazyId

    /**
     * A missing entry yields an empty history.
     */
    private fun Flow.stepsTaken(): IntArray = state.flowToStepsTaken[this] ?: intArrayOf()

    /**
     * Returns true if the user was allowed to leave the current [Step].
     */
    fun navigateBack(): Boolean = (!isAtFirstStep() && currentStep().canLeave()).also {
        if (it) navigateTo(FlowLocation.Previous)
    }

    fun isForward(): Boolean = state.goingForward

    fun isAtFirstStep(): Boolean = state.currentFlowIndex == 0 && currentFlow().currentStepIndex() == 0

    /** Navigates to an absolute target [location] in the [Flow] hierarchy. */
    fun navigateTo(location: FlowLocation) {
        // Only Next counts as forward. navigateToStep recomputes this flag itself.
        state.goingForward = location == FlowLocation.Next
        when (location) {
            FlowLocation.Next -> navigateNext()
            FlowLocation.Previous -> navigatePrevious()
            FlowLocation.First -> navigateToFirst()
            FlowLocation.Parent -> navigateToParent()
            FlowLocation.Root -> navigateToRoot()
            is FlowLocation.Step -> navigateToStep(location.idx)
        }
    }

    private fun navigateToParent() {
        with(state) {
            if (currentFlowIndex == 0) return // We can't navigate to parents if we're in the root context
            // Inclusive pop removes the sub-flow's first fragment too, leaving the parent's step
            // on top.
            popBackStackTo(step = currentFlow().steps.first(), flags = FragmentManager.POP_BACK_STACK_INCLUSIVE)
            currentFlowIndex -= 1
            clearForwardHistory()
        }
    }

    private fun navigateToFirst() {
        // If 0 is already in the history, the history is truncated to [0].
        currentFlow().apply { setStepIndex(0) }
        popBackStackTo(currentStep())
    }

    private fun navigateToRoot() {
        // The index is reset before clearForwardHistory so that every sub-flow above the root is
        // dropped.
        state.currentFlowIndex = 0
        currentFlow().setStepIndex(0)
        clearForwardHistory()
        popBackStackTo(currentStep())
    }

    private fun navigateNext() {
        currentFlow().run {
            if (hasNextStep()) {
                // If the current flow still has steps left, continue the navigation logic by incrementing the step index.
                setStepIndex(currentStepIndex() + 1)
                showStep(currentStep())
            } else if (advanceFlow()) {
                listener?.onFlowFinished()
            }
        }
    }

    /**
     * Moves to the next (parent) flow in the stack.
     */
    private fun advanceFlow(): Boolean {
        // Returns true only when navigation is complete. It returns false when it continued inside
        // a parent flow.
        return if (state.currentFlowIndex == 0) {
            // We can't move any further, if there are no steps left we're done.
            !currentFlow().hasNextStep()
        } else {
            // Walk back up through subflows as long as all the flows have no more steps left.
            var cursor = state.currentFlowIndex
            // Stops at cursor 1 so that flows[0] is checked below. With flows 0..3 at index 3 and
            // flows 2 and 1 exhausted, cursor ends at 1.
            while (cursor - 1 > 0 && !state.flows[cursor - 1].hasNextStep()) {
                cursor -= 1
            }

            if (state.flows[cursor - 1].hasNextStep()) {
                // We've arrived at a parent flow that can still continue forward.
                // This happens if a subflow has reached the last step but the main flow has steps left.
                // Pop back past the first step of the finished subflow and continue navigation logic...
                popBackStackTo(step = state.flows[cursor].steps.first(), flags = FragmentManager.POP_BACK_STACK_INCLUSIVE)
                state.currentFlowIndex = cursor - 1
                clearForwardHistory()
                // The parent has a next step, so this shows it without re-entering advanceFlow.
                navigateNext()
                false
            } else {
                // We've reached the end of the root flow and navigation is done.
                true
            }
        }
    }

    private fun navigatePrevious() {
        currentFlow().run {
            val taken = stepsTaken()
            // The target comes from history, not index - 1. With history [0, 2, 5], back goes to 2
            // and the history becomes [0, 2].
            val previousPos = taken.getOrElse(taken.lastIndex - 1) { -1 }
            if (previousPos >= 0) {
                // If the current flow can step back in history, we resume at an earlier index.
                setStepIndex(previousPos)
                popBackStackTo(currentStep())
            } else if (state.currentFlowIndex > 0) {
                // Pops the sub-flow's current fragment. The Parent navigation then pops through
                // its first step.
                getFragmentManager().popBackStack()
                // If we're in a subflow, we lift the user one level up and continue navigating there.
                navigateTo(FlowLocation.Parent)
            } else {
                // Back at the root's first step only notifies the listener. No fragment is popped.
                listener?.onFlowStarted()
            }
        }
    }

    /**
     * Navigates to a specific step of the [Flow].
     */
    private fun navigateToStep(
        @IntRange(from = 0, to = Int.MAX_VALUE.toLong()) stepIdx: Int
    ) = with(state) {
        val flow = currentFlow()
        val targetStep = flow.steps.getOrNull(stepIdx)
            ?: throw IllegalArgumentException("Step index: $stepIdx, last index: ${flow.steps.lastIndex}.")

        // The same index re-attaches the existing fragment instead of pushing a duplicate.
        if (stepIdx == flow.currentStepIndex()) {
            reattachStep(targetStep)
        } else {
            // Overrides the false set by navigateTo. A higher index pushes, and a lower one pops
            // back.
            goingForward = stepIdx > flow.currentStepIndex()
            flow.setStepIndex(index = stepIdx)
            if (goingForward) showStep(targetStep) else popBackStackTo(targetStep)
        }
    }

    private fun popBackStackTo(step: Step, flags: Int = 0) {
        getFragmentManager().popBackStack(step.toIdString(), flags)
    }

    private fun reattachStep(step: Step): Int {
        val fragmentManager = getFragmentManager()
        // Throws if no fragment is tagged with this step.
        val fragment = fragmentManager.findFragmentByTag(step.toIdString())!!
        fragmentManager.beginTransaction().detach(fragment).commitAllowingStateLoss()
        return fragmentManager.beginTransaction().attach(fragment).commitAllowingStateLoss()
    }

    private fun clearForwardHistory() {
        // Drops every flow above the current one. Their entries in flowToStepsTaken remain.
        state.flows.subList(state.currentFlowIndex + 1, state.flows.size).clear()
    }

    /**
     * An index already in the history truncates everything after it, and a new index is appended.
     * With [0, 1, 3], setting 1 gives [0, 1] and setting 4 gives [0, 1, 3, 4].
     */
    private fun Flow.setStepIndex(@IntRange(from = 0, to = Int.MAX_VALUE.toLong()) index: Int) =
        with(stepsTaken().indexOf(index)) {
            state.flowToStepsTaken[this@setStepIndex] =
                if (this == -1) stepsTaken() + index
                else stepsTaken().sliceArray(0..this)
        }

}
