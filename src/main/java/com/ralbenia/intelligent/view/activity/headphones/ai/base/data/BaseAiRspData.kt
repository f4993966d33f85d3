/*
 * Holds one text content string as a serializable AI response value.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.base.data

import java.io.Serializable

data class BaseAiRspData(val content: String) : Serializable
