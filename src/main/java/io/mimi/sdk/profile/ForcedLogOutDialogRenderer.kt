/*
 * Shows the forced-logout dialog for a fixed context and returns the Dialog so the caller can hide
 * it later.
 */
package io.mimi.sdk.profile

import android.app.Dialog
import android.content.Context

internal class ForcedLogOutDialogRenderer(val context: Context) {

    fun showDialog(wasAnonymousUser: Boolean, onDismiss: () -> Unit): Dialog {
        return showForcedLogoutDialog(context, wasAnonymousUser) {
            onDismiss()
        }
    }
}
