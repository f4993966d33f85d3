package io.mimi.sdk.core.internal.debug

/**
 * Debug-only controls of the core; a release build gets [NoOpMimiCoreDebugControlsImpl].
 */
interface MimiCoreDebugControls

/**
 * The controls of a release build: none.
 */
internal class NoOpMimiCoreDebugControlsImpl : MimiCoreDebugControls
