/*
 * Shows a bottom-sheet info dialog. It inflates the info layout, fills its title and body text
 * views, makes the action button dismiss the sheet, and then displays it.
 */
package io.mimi.sdk.profile.results.shared

import android.content.Context
import android.widget.TextView
import io.mimi.sdk.testflow.R
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.util.UiUtils.setDefaultThrottledClick
import io.mimi.sdk.ux.widget.EdgeToEdgeBottomSheetDialog

internal class InfoDialogManager(private val context: Context) {
    fun show(title: String, body: String) {
        val dialog = EdgeToEdgeBottomSheetDialog(context)
        // Every call builds a new dialog and view, so calling show() again opens a separate sheet.
        val view = dialog.layoutInflater.inflate(R.layout.mimi_dialog_info, null)
        view.findViewById<TextView>(io.mimi.sdk.profile.R.id.titleTv).text = title
        view.findViewById<TextView>(R.id.bodyTv).text = body
        val actionButton = view.findViewById<TextView>(io.mimi.sdk.profile.R.id.actionBtn)
        actionButton.setDefaultThrottledClick({ dialog.dismiss() })
        dialog.setContentView(view)
        dialog.show()
    }
}
