/*
 * Wraps a string as a personalization preset through an extension function.
 */
package io.mimi.sdk.core.internal.processing.datasource

import io.mimi.sdk.core.model.personalization.Personalization

internal fun String.toPreset(): Personalization.PersonalizationPreset = Personalization.PersonalizationPreset(this)
