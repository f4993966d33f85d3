/*
 * Holds the latest PermissionRequestState in memory; PermissionPopView replaces it whole before
 * each request.
 */
package com.calverex.smart.device.list.block

internal object HomeRefreshPermissionRequestStateHolder {

    private var state = PermissionRequestState()

    fun get(): PermissionRequestState = state

    fun update(newState: PermissionRequestState) {
        state = newState
    }

}
