/*
 * Actions a scan dialog asks its parent fragment to perform.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

interface ScanDialogCallback {
    fun goToSettings()
    fun onContinue()
    fun dismissDialog()
    fun close()
}
