/*
 * Bottom sheet running the login flow with optional prefilled credentials and a flag saying it was
 * reached from sign-up; values travel in fragment arguments so they survive recreation.
 */
package io.mimi.sdk.authflow.fragment

import android.os.Bundle
import io.mimi.sdk.ux.flow.Flow

class LoginDialogFragment : FlowedBottomSheetDialogFragment() {

    companion object {
        fun newInstance(
            user: String?,
            pass: String?,
            openedFromSignUp: Boolean
        ): LoginDialogFragment {
            return LoginDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("user_name", user)
                    putString("pass", pass)
                    putBoolean("opened_from_sign_up", openedFromSignUp)
                }
            }
        }
    }

    override fun createFlow(): Flow {
        val user = arguments?.getString("user_name")
        val pass = arguments?.getString("pass")
        // The fallback covers null arguments; a missing key already yields false.
        val openedFromSignUp = arguments?.getBoolean("opened_from_sign_up") ?: false
        return createLoginFlow(user, pass, openedFromSignUp)
    }
}
