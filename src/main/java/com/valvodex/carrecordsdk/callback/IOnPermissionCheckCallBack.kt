/*
 * Implementers must supply onGranted; onDeny has an empty default, so overriding it is optional.
 */
package com.valvodex.carrecordsdk.callback

interface IOnPermissionCheckCallBack {
    fun onGranted()
    fun onDeny() {}
}
