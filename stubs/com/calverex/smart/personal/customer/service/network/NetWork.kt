// Stand-in for the AI-help help-desk's token API (NetWork, TokenResponse, TokenData): there is no help-desk server here, so every token request fails.
package com.calverex.smart.personal.customer.service.network

import java.io.IOException

object NetWork {
    /** Asks the help desk for a token of this app and user; with no help-desk server it throws. */
    @Suppress("RedundantSuspendModifier")
    suspend fun getAccessToken(appId: String, userId: String): TokenResponse =
        throw IOException("no help-desk service for app $appId")
}

/** The help desk's answer: code 200 carries a token. */
class TokenResponse(val code: Int, val data: TokenData)

class TokenData(val token: String)
