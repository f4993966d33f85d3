/*
 * Declares an interface with no members for the single-profile preset parameter fetcher.
 */
package io.mimi.sdk.core.internal.processing.usecase

internal interface FetchSingleProfilePresetParameterUseCase
