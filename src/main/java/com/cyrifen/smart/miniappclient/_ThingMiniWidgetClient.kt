/*
 * Implements IThingMiniWidgetClient with no members; its companion is empty.
 */
package com.cyrifen.smart.miniappclient

import com.cyrifen.smart.miniappclient.api.IThingMiniWidgetClient

class _ThingMiniWidgetClient : IThingMiniWidgetClient {
    companion object {
    }
}
