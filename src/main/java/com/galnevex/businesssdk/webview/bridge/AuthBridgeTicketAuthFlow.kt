package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.network.bean.TicketAuthData

/**
 * The ticket login step of AuthBridgeModule: exchanges the page's ticket for the login data.
 */
internal object AuthBridgeTicketAuthFlow {

    fun fetchTicketAuthData(ticket: String): TicketAuthData =
        com.galnevex.businesssdk.webview.bridge.fetchTicketAuthData(ticket) ?: throw IllegalStateException("ticket auth data is null")
}
