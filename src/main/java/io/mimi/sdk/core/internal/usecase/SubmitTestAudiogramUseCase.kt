/*
 * Declares a memberless interface for the test audiogram submission use case.
 */
package io.mimi.sdk.core.internal.usecase

interface SubmitTestAudiogramUseCase
