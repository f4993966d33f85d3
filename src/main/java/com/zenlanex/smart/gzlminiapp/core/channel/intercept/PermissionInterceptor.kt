/*
 * Gates plugin calls from a mini app on its permission compliance setting before they reach the
 * rest of the invoke chain. When compliance is on, authorize API calls are checked for a legal
 * scope and may open a consent dialog, whose answer is stored per scope and mini app. Every other
 * API is refused unless all scopes it maps to are already granted. Calls that pass continue
 * through chain.proceed.
 */
package com.zenlanex.smart.gzlminiapp.core.channel.intercept

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppInvokeContext
import com.zenlanex.smart.gzlminiapp.core.compliance.permission.MiniAppScopeUtils
import com.zenlanex.smart.gzlminiapp.core.compliance.permission.PermissionConfigLoader
import com.zenlanex.smart.gzlminiapp.core.compliance.permission.PermissionStateManager
import com.zenlanex.smart.gzlminiapp.core.more.GZLPermissionDialog
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.universal.apimanager.intercept.Deferred
import com.calverex.android.universal.apimanager.intercept.InvokeChain
import com.calverex.android.universal.apimanager.intercept.InvokeResult
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError

/**
 * Check if the mini app is granted permissionInfo scope when it invokes the
 * method of a plugin, whether need to grant permissionInfo or not.
 */
internal class PermissionInterceptor : BaseMiniAppInterceptor(true), Loggable by Tag("PermissionInterceptor") {

    /**
     * Singleton that holds the API-to-scope map and the stored per-mini-app states. It is read on
     * each call and written from the dialog listener.
     */
    private val permissionStateManager: PermissionStateManager = PermissionStateManager.getInstance()

    override fun intercept(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>
    ): Deferred<InvokeResult<Any>> {
        // With compliance off there is no scope check at all, and every call goes straight down
        // the chain, authorize API included.
        if (!context.miniApp.isEnablePermissionCompliance) {
            return chain.proceed(context)
        }
        // Only authorize API calls can open the dialog; other APIs only read stored state.
        return if (permissionStateManager.isAuthorizeApi(context.method, context.module)) {
            interceptAuthorizeApi(context, chain)
        } else {
            checkPermissionsGranted(context, chain)
        }
    }

    /**
     * Ensures that permissionInfo reject logic is executed prior to plugin side-effects.
     */
    private fun checkPermissionsGranted(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>
    ): Deferred<InvokeResult<Any>> {
        val scope = permissionStateManager.getApiScope(context.method, context.module)
        // An empty scope list marks an API needing no permission, so it passes without a state
        // lookup.
        if (scope.isNotEmpty() && !permissionStateManager.allGranted(scope, context.miniAppId)) {
            // Fails before chain.proceed, so the plugin method never runs unless every required
            // scope is granted.
            return context.createFailureDeferred(TUNIPluginError.MINIAPP_PERMISSION_DID_NOT_APPLY_THROUGH_AUTHORIZE_API)
        }
        return chain.proceed(context)
    }

    /**
     * True only when the loaded config has a scope list containing this exact name; a missing
     * config or list gives false. Decides whether an agreed authorize call still goes on to the
     * plugin.
     */
    private fun inTTTScopeInfo(scopeName: String): Boolean {
        return PermissionConfigLoader.getInstance()
            .tttScopeInfo
            ?.scopes
            ?.takeIf { it.isNotEmpty() }
            ?.contains(scopeName) ?: false
    }

    private fun interceptAuthorizeApi(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>
    ): Deferred<InvokeResult<Any>> {
        // The scope param is used only if it is a String; anything else reaches getFixedScopeName
        // as null.
        val fixedScopeName = MiniAppScopeUtils.getFixedScopeName(
            context.params?.get("scope") as? String
        )
        // Legality permission check
        if (fixedScopeName == null || !permissionStateManager.isLegalScope(fixedScopeName, context.miniAppId)) {
            return context.createFailureDeferred(TUNIPluginError.MINIAPP_ILLEGAL_PERMISSION)
        }
        // Already authorized or denied in the past
        permissionStateManager.getPermissionState(fixedScopeName, context.miniAppId).also { state ->
            if (state == 0) {
                if (!inTTTScopeInfo(fixedScopeName)) {
                    return context.createSuccessDeferred(null)
                } else {
                    return chain.proceed(context)
                }
            }
            // State -1, saved on refusal, and state 1 both bring the dialog back, so a refused
            // scope is asked again on its next authorize call.
            if (state == -1 || state == 1) {
                return showDialog(context, chain, fixedScopeName)
            }
        }
        return chain.proceed(context)
    }

    private fun showDialog(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>,
        scopeName: String
    ): Deferred<InvokeResult<Any>> {
        val miniApp = context.miniApp
        // The activity is checked when the Deferred is built, not when it is evaluated. If it is
        // missing, destroyed or finishing, the call fails at once.
        miniApp.currentActivity.let { currentActivity ->
            if (currentActivity == null || currentActivity.isDestroyed || currentActivity.isFinishing) {
                if (isEnabled(LogType.W)) {
                    logW("Failed to show permission dialog: Activity is not alive")
                }
                return context.createFailureDeferred(TUNIPluginError.ACTIVITY_IS_INVALID)
            }
            return object : Deferred<InvokeResult<Any>>() {
                override fun onEvaluate(callback: ValueCallback<InvokeResult<Any>>) {
                    // The dialog is only built once the result is evaluated, and then on the main
                    // thread, as it is UI work.
                    ThreadPoolManager.runOnMainThread {
                        val permissionDialog = GZLPermissionDialog(currentActivity, miniApp)
                        permissionDialog.setAppInfo(
                            miniApp.miniAppIcon,
                            miniApp.defaultDialogTitle ?: ""
                        )
                        permissionDialog.setPermissionDesc(
                            MiniAppScopeUtils.getPermissionDescTitle(scopeName, context.miniApp)
                                ?: "",
                            MiniAppScopeUtils.getPermissionDesc(scopeName, context.miniApp) ?: ""
                        )
                        // Agreement either forwards to the plugin, whose result feeds the same
                        // callback, or reports an empty success. Refusal reports a user-denied
                        // failure.
                        permissionDialog.setOnMultiChoiceClickListener { agree ->
                            val permissionType: Int
                            if (agree == true) {
                                permissionType = 0
                                if (inTTTScopeInfo(scopeName)) {
                                    chain.proceed(context).onEvaluate(callback)
                                } else {
                                    callback.onValueEvaluated(context.createSuccessResult(null))
                                }
                            } else {
                                permissionType = -1
                                callback.onValueEvaluated(context.createFailureResult(TUNIPluginError.MINIAPP_PERMISSION_DENIED_BY_USER))
                            }
                            // Stored after the callback runs, 0 for agree and -1 for refuse, for
                            // interceptAuthorizeApi to read on later calls.
                            permissionStateManager.savePermissionState(
                                scopeName,
                                permissionType,
                                context.miniAppId
                            )
                            permissionDialog.dismiss()
                        }
                        // Not cancelable, so the dialog closes only through the listener and the
                        // callback always gets an answer.
                        permissionDialog.setCancelable(false)
                        permissionDialog.show()
                    }
                }
            }
        }
    }
}
