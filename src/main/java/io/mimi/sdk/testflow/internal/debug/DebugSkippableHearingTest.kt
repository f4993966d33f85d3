/*
 * Empty marker interface implemented by both MtTestFlowDebugConfiguration and
 * PttTestFlowDebugConfiguration.
 */
package io.mimi.sdk.testflow.internal.debug

interface DebugSkippableHearingTest {

}
