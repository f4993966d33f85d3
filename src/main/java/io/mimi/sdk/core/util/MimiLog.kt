/*
 * Provides a single shared `log` property on a singleton, obtained through the `Log` delegate.
 */
package io.mimi.sdk.core.util

object MimiLog {
    val log by Log
}
