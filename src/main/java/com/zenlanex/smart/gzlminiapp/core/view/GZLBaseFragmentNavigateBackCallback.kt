/*
 * Decorates a navigate-back channel callback: failures pass straight through, while on success the
 * caller is told first and then the fragment's render view, keyed by its page id, is scheduled for
 * deletion after a delay of 1000.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import com.zenlanex.smart.gzlminiapp.core.api.callback.IChannelCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.PluginResult

class GZLBaseFragmentNavigateBackCallback(
    private val callback: IChannelCallback,
    private val fragment: GZLBaseFragment,
) : IChannelCallback {
    override fun fail(result: PluginResult?) {
        callback.fail(result)
    }

    override fun success(result: PluginResult?) {
        callback.success(result)
        fragment.miniApp?.deleteRenderViewDelay(fragment.pageViewModel.pageId, 1000)
    }
}
