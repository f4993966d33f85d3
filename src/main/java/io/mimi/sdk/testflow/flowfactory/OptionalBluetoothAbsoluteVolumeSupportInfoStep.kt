/*
 * Empty marker interface that declares no members for implementers to provide.
 */
package io.mimi.sdk.testflow.flowfactory

interface OptionalBluetoothAbsoluteVolumeSupportInfoStep
