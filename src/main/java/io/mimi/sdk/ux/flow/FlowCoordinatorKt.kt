/*
 * Gives a Step a string id taken from its hashCode.
 */
package io.mimi.sdk.ux.flow

fun Step.toIdString(): String {
    return this.hashCode().toString()
}
