/*
 * Interface exposing three read-only strings: manufacturer, model and device.
 */
package io.mimi.sdk.core.util

interface BuildInfoProvider {
    val manufacturer: String
    val model: String
    val device: String
}
