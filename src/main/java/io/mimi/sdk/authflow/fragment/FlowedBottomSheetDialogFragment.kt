/*
 * Base bottom sheet that runs a multi-step Flow in its frame container through a per-fragment
 * coordinator. Subclasses supply the steps via createFlow. The coordinator is restored from saved
 * state, handles back presses, and starts the flow only when it has none.
 */
package io.mimi.sdk.authflow.fragment

import android.os.Bundle
import android.view.View
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.flow.Flow
import io.mimi.sdk.ux.flow.FlowCoordinatorFactory
import io.mimi.sdk.ux.flow.FlowListener
import io.mimi.sdk.ux.widget.BaseBottomSheetDialogFragment

abstract class FlowedBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    abstract fun createFlow(): Flow

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val flowCoordinator = FlowCoordinatorFactory.getOrCreateForFragment(
            fragment = this,
            containerId = R.id.frameContainer,
            savedInstanceState = savedInstanceState
        )

        // Back presses step back within the flow instead of closing the sheet directly.
        backPressHandler = flowCoordinator::navigateBack

        flowCoordinator.startFlowIfEmpty(createFlow(), flowListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving coordinator state lets getOrCreateForFragment restore the current step after
        // recreation.
        FlowCoordinatorFactory.saveFragmentState(this, outState)
    }

    private val flowListener = object : FlowListener {
        override fun onFlowStarted() {
            dismissAllowingStateLoss()
        }

        override fun onFlowFinished() {
            dismissAllowingStateLoss()
        }
    }
}
