package com.zenlanex.smart.gzlminiapp.smart_api.adapter

import android.content.Context
import android.os.Bundle

/**
 * Opens the host's pages by route name or url.
 */
interface IRouterAdapter {
    fun route(context: Context, url: String)

    fun route(context: Context, target: String, bundle: Bundle?)

    val routerListener: RouterListener?
}
