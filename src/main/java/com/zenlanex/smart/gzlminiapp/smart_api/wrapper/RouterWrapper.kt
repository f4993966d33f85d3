/*
 * Default forwards of navigation to the routerAdapter in MiniAppConfig.config, resolved at each
 * call. Both route overloads log their url or target first. routerListener is read from the
 * adapter on every get, so it may be null or differ between reads.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import android.content.Context
import android.os.Bundle
import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.WrapperLog
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IRouterAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.RouterListener

interface RouterWrapper : IRouterAdapter {
    override fun route(context: Context, url: String) {
        WrapperLog.d("route,url=$url")
        MiniAppConfig.config.routerAdapter.route(context, url)
    }

    override fun route(context: Context, target: String, bundle: Bundle?) {
        WrapperLog.d("route,target=$target")
        MiniAppConfig.config.routerAdapter.route(context, target, bundle)
    }

    override val routerListener: RouterListener?
        get() = MiniAppConfig.config.routerAdapter.routerListener
}
