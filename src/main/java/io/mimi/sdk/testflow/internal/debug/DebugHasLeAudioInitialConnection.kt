/*
 * Empty marker interface, implemented only by PttTestFlowDebugConfiguration.
 */
package io.mimi.sdk.testflow.internal.debug

interface DebugHasLeAudioInitialConnection {

}
