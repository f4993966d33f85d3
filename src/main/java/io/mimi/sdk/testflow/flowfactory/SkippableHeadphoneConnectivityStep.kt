/*
 * Marker interface with no members; PttTestFlowStepConfiguration implements it.
 */
package io.mimi.sdk.testflow.flowfactory

interface SkippableHeadphoneConnectivityStep
