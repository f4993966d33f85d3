/*
 * Empty marker interface that MtTestFlowStepConfiguration implements alongside its ear order.
 */
package io.mimi.sdk.testflow.flowfactory

interface ConfigurableEarOrder
