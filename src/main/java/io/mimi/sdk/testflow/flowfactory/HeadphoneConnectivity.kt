/*
 * Sealed type with exactly two singleton states, Connected and Disconnected.
 */
package io.mimi.sdk.testflow.flowfactory

sealed class HeadphoneConnectivity {
  object Connected : HeadphoneConnectivity()
  object Disconnected : HeadphoneConnectivity()
}
