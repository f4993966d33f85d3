/*
 * Wraps a single non-null text delta string in an immutable data class.
 */
package com.base.module_common.ai.model

data class TextDataBean(
    val delta: String,
)
