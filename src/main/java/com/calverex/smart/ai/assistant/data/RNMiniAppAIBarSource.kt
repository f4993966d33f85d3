package com.calverex.smart.ai.assistant.data

/**
 * AI Bar source for ReactNative mini app.
 */
data class RNMiniAppAIBarSource(val miniAppId: String): AIBarSupportSource()
