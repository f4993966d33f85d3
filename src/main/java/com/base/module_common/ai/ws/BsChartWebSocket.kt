package com.base.module_common.ai.ws

/**
 * Shared constant so every sender and comparison uses the exact same text.
 */
const val GOOD_BYE = "Goodbye!"
