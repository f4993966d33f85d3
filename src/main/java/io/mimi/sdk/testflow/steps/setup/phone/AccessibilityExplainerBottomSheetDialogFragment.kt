/*
 * Shows a draggable bottom sheet that does not take the full screen height, with accessibility
 * explainer content inflated into the base sheet's own view. Its close button dismisses it.
 */
package io.mimi.sdk.testflow.steps.setup.phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.mimi.sdk.testflow.databinding.MimiAccessibilityExplainerBottomsheetdialogFragmentBinding
import io.mimi.sdk.ux.widget.BaseBottomSheetDialogFragment

internal class AccessibilityExplainerBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {
    override val fullHeight = false
    override val nonDraggable = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        // Passing true attaches the inflated layout inside the base view, so the method returns
        // that base view rather than binding.root. The cast above throws ClassCastException if the
        // base class returns a view that is not a ViewGroup.
        val binding = MimiAccessibilityExplainerBottomsheetdialogFragmentBinding.inflate(inflater, view, true)
        binding.closeBtn.setOnClickListener { dismiss() }
        return view
    }

    companion object {
        fun newInstance() = AccessibilityExplainerBottomSheetDialogFragment()
    }
}
