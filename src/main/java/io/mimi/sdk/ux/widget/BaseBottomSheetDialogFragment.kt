/*
 * Supplies a bottom sheet fragment whose edge-to-edge dialog is configured from overridable
 * properties and whose back key goes to a settable handler. onCreateDialog builds the custom
 * dialog, hooks key events, then hands it the draggable and height flags before returning it, and
 * onCreateView inflates the sheet's layout.
 */
package io.mimi.sdk.ux.widget

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.mimi.sdk.ux.R

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    open val fullHeight: Boolean = false
    open val nonDraggable: Boolean = true
    /**
     * Runs on back key release; returning false leaves the key unconsumed, which is also the
     * default.
     */
    var backPressHandler: () -> Boolean = { false }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = EdgeToEdgeBottomSheetDialog(requireContext())
        super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener { dialogInterface, keyCode, event ->
            handleBackKey(dialogInterface, keyCode, event)
        }
        // Both flags are read once, when the dialog is created, so overriding subclasses must have
        // fixed values by then; the dialog applies them only when it is shown.
        dialog.setNonDraggable(nonDraggable)
        dialog.setMatchParentHeight(fullHeight)
        return dialog
    }

    // Back key release is delegated to backPressHandler; returning true consumes it
    private fun handleBackKey(
        dialogInterface: DialogInterface,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            return backPressHandler()
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view =
            inflater.inflate(R.layout.mimi_fragment_dialog_bottom_sheet, container, false)

        return view
    }
}
