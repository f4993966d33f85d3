package com.cyrifen.smart.miniappclient

import com.cyrifen.smart.miniappclient.api.IThingMiniAppClient
import unnamed._ThingMiniAppClient

class ThingMiniAppClient {
    companion object {
        fun getClient(): IThingMiniAppClient {
            // Returns whatever _ThingMiniAppClient.getInstance supplies, typed as the interface.
            return _ThingMiniAppClient.Companion.getInstance()
        }
    }
}
