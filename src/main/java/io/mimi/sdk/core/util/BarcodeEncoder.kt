/*
 * Declares an internal singleton object with no members or behavior.
 */
package io.mimi.sdk.core.util

internal object BarcodeEncoder
