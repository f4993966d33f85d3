/*
 * Wraps one call that starts the mini-app package download for the fragment's miniApp, reading
 * pagePath's element only when invoke runs, and returns the dispatcher's integer result.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import kotlin.jvm.internal.Ref

internal class GZLBaseFragmentAddWebviewDownloadResult(
    private val fragment: GZLBaseFragment,
    private val miniAppInfo: MiniAppInfo,
    private val pagePath: Ref.ObjectRef<String>,
) {
    fun invoke(): Int {
        return GZLMiniAppPackage.dispatchDownloadMiniAppPackage(fragment.miniApp, miniAppInfo, false, 0, pagePath.element)
    }
}
