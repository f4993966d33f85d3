package com.cyrifen.smart.miniappclient

import android.content.Context
import android.os.Bundle
import com.zenlanex.smart.gzlminiapp.miniapp.router.GZLMiniAppRouter
import com.cyrifen.smart.miniappclient.api.IThingMiniAppClient

class _ThingMiniAppClient private constructor() : IThingMiniAppClient {

    private val markerPrefix: String =
        StringBuffer("--buHomed").reverse().toString()
    private val urlPrefix: String =
        StringBuffer("//:buHomed").reverse().toString()

    override fun openApp(
        context: Context,
        appId: String,
        appVersion: String,
        params: Bundle,
    ) {
        val router = GZLMiniAppRouter()
        // The caller's bundle is written into directly, so any url or miniprogramVersion keys it
        // already holds are overwritten.
        val bundle = params ?: Bundle()
        bundle.putString(
            "url",
            "godzilla://$appId"
        )
        bundle.putString(
            "miniprogramVersion",
            appVersion
        )
        router.route(
            context,
            "miniApp",
            bundle,
            -1
        )
    }

    companion object {
        @Volatile
        private var instance: _ThingMiniAppClient? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside the lock stops two threads from each creating an instance.
         */
        fun getInstance(): _ThingMiniAppClient {
            return instance ?: synchronized(this) {
                instance ?: _ThingMiniAppClient().also { instance = it }
            }
        }
    }
}
