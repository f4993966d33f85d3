/*
 * Bottom sheet that explains the grey-listed case. onCreateView inflates the explainer layout into
 * the container built by the base class. onViewCreated then binds that layout through the
 * container's first child and wires the close button to dismiss the sheet.
 */
package io.mimi.sdk.testflow.steps.setup.absvol.greylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.databinding.MimiFragmentDialogBottomAbsvolGreylistExplainerBinding
import io.mimi.sdk.testflow.util.firstChild
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.widget.BaseBottomSheetDialogFragment

internal class GreylistExplainerBottomDialogFragment : BaseBottomSheetDialogFragment() {
  private lateinit var binding: MimiFragmentDialogBottomAbsvolGreylistExplainerBinding

  override val nonDraggable = false

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val superView =
      super.onCreateView(inflater, container, savedInstanceState) as ViewGroup

    // Passing true attaches the inflated layout to superView, which is what lets firstChild find
    // it in onViewCreated.
    inflater.inflate(
      R.layout.mimi_fragment_dialog_bottom_absvol_greylist_explainer,
      superView as? ViewGroup,
      true
    )

    return superView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The explainer layout must be the first child of the base container, or bind receives the
    // wrong view.
    val innerView = view.firstChild

    binding = MimiFragmentDialogBottomAbsvolGreylistExplainerBinding.bind(innerView)

    // The with block brings UiUtils' throttled-click extension into scope for the button.
    with(UiUtils) {
      binding.closeBtn.setDefaultThrottledClick {
        dismiss()
      }
    }
  }
}
