/*
 * Opens one of the auth flow's dialogs (connect device, login or sign-up) over the given activity
 * through its support fragment manager, each under its own fixed tag.
 */
package io.mimi.sdk.authflow

import androidx.fragment.app.FragmentActivity
import io.mimi.sdk.authflow.fragment.ConnectDeviceDialogFragment
import io.mimi.sdk.authflow.fragment.LoginDialogFragment
import io.mimi.sdk.authflow.fragment.SignUpDialogFragment

object AuthFlow {
    fun showConnectDevice(activity: FragmentActivity) {
        ConnectDeviceDialogFragment.newInstance().show(activity.supportFragmentManager, "auth_flow_connectdevice")
    }

    /**
     * The username and password default to null and, with the sign-up flag, go unchanged into the
     * login dialog's factory.
     */
    fun showLogin(activity: FragmentActivity, user: String? = null, pass: String? = null, openedFromSignUp: Boolean = false) {
        LoginDialogFragment.newInstance(user, pass, openedFromSignUp).show(activity.supportFragmentManager, "auth_flow_login")
    }

    fun showSignUp(activity: FragmentActivity) {
        SignUpDialogFragment.newInstance().show(activity.supportFragmentManager, "auth_flow_register")
    }
}
