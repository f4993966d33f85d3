package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.network.bean.TicketAuthData
import com.galnevex.businesssdk.network.repository.UserRepository

/**
 * 执行票据认证
 */
internal fun fetchTicketAuthData(ticket: String): TicketAuthData? =
    UserRepository.ticketAuth(ticket).blockingGet()
