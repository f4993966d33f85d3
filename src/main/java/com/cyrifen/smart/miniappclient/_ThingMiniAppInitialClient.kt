/*
 * Implements IThingMiniAPPInitialClient with no members; its companion is empty.
 */
package com.cyrifen.smart.miniappclient

import com.cyrifen.smart.miniappclient.api.IThingMiniAPPInitialClient

class _ThingMiniAppInitialClient : IThingMiniAPPInitialClient {
    companion object {
    }
}
