/*
 * Abstracts the current time in milliseconds so that expiry logic can use an injected clock.
 */
package io.mimi.sdk.core.internal.api.resolution

interface TimeProvider {
    fun getCurrentTimeMillis(): Long

}
