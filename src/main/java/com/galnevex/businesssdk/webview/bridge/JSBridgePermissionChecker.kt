/*
 * Grants every check, returning true for any module and method name.
 */
package com.galnevex.businesssdk.webview.bridge

internal class JSBridgePermissionChecker {
    
    fun checkPermission(moduleName: String, methodName: String): Boolean {
        return true
    }
}
