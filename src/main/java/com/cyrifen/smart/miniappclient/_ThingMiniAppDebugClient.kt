/*
 * Implements IThingMiniAppDebugClient with no members; its companion is empty.
 */
package com.cyrifen.smart.miniappclient

import com.cyrifen.smart.miniappclient.api.IThingMiniAppDebugClient

class _ThingMiniAppDebugClient : IThingMiniAppDebugClient {
    companion object {
    }
}
