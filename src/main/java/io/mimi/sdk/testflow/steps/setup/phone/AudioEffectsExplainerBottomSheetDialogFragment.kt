/*
 * Shows a draggable bottom sheet that does not take the full screen height and explains audio
 * effects. Its content is inflated into the base sheet's view, and a close button dismisses it
 * through UiUtils' throttled click.
 */
package io.mimi.sdk.testflow.steps.setup.phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.mimi.sdk.testflow.databinding.MimiAudioeffectsExplainerBottomsheetdialogFragmentBinding
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.widget.BaseBottomSheetDialogFragment

internal class AudioEffectsExplainerBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    override val fullHeight = false
    override val nonDraggable = false

    /**
     * This is null until onCreateView assigns it, and nothing in this class resets it afterwards.
     */
    private var binding: MimiAudioeffectsExplainerBottomsheetdialogFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        binding = MimiAudioeffectsExplainerBottomsheetdialogFragmentBinding.inflate(inflater, view, true).apply {
            // with(UiUtils) brings setDefaultThrottledClick into scope as an extension on the
            // button. How the throttling works is defined in UiUtils.
            with(UiUtils) {
                closeBtn.setDefaultThrottledClick {
                    dismiss()
                }
            }
        }
        return view
    }

    companion object {
        fun newInstance() = AudioEffectsExplainerBottomSheetDialogFragment()
    }
}
