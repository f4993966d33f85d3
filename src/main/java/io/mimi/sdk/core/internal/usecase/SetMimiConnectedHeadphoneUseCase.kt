/*
 * Declares a memberless interface for the connected-headphone use case.
 */
package io.mimi.sdk.core.internal.usecase

interface SetMimiConnectedHeadphoneUseCase
