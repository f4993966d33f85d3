/*
 * Supplies one logger for core internal code, obtained through MimiLog's property delegation.
 */
package io.mimi.sdk.core.internal.logging

import io.mimi.sdk.common.logging.MimiLog

internal object CoreMimiLog {
    val log: MimiLog by MimiLog
}
