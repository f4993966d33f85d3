/*
 * Returns the IThingMiniAppClient that _ThingMiniAppClient's getInstance supplies.
 */
package com.cyrifen.smart.miniappclient

import com.cyrifen.smart.miniappclient.api.IThingMiniAppClient

class ThingMiniAppClient {
    companion object {
        fun getClient(): IThingMiniAppClient {
            return _ThingMiniAppClient.Companion.getInstance()
        }
    }
}
