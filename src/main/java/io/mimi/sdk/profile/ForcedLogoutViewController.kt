/*
 * Collects forced-logout events and hides the dialog shown for the previous event before handling
 * each new one, so an older dialog is replaced rather than stacked; collection suspends until the
 * flow completes.
 */
package io.mimi.sdk.profile

import android.app.Dialog
import io.mimi.sdk.profile.onboarding.UserForciblyLoggedOutEvent
import kotlinx.coroutines.flow.Flow

internal class ForcedLogoutViewController(private val userForcedLogOutEventFlow: Flow<UserForciblyLoggedOutEvent?>,
                                 private val dialogRenderer: ForcedLogOutDialogRenderer) {

    private var dialog: Dialog? = null

    suspend fun collectForcedLogOuts(onDialogClosed: () -> Unit) {
        userForcedLogOutEventFlow.collect {
            dialog?.hide()
            // A null event only clears the dialog; otherwise the event's anonymous flag is passed
            // on as wasAnonymousUser.
            dialog = it?.let { dialogRenderer.showDialog(it.anonymous, onDialogClosed) }
        }
    }
}
