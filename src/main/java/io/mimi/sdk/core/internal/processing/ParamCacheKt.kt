/*
 * Typed accessors over a ParamCache for the intensity, preset and enabled-flag parameters. Each
 * getter looks up the parameter by its class key and unwraps its value, giving null when nothing
 * is stored under that key. Each setter wraps a non-null value in the matching parameter type and
 * puts it. A null argument removes that class's entry, so passing null clears the parameter rather
 * than storing a null.
 */
@file:JvmName("ParamCacheKt")

package io.mimi.sdk.core.internal.processing

import io.mimi.sdk.core.model.personalization.Personalization
import io.mimi.sdk.core.model.processing.ProcessingParameterV1

internal fun ParamCache.getIntensity(): Double? =
    (getParameter(ProcessingParameterV1.Intensity::class) as ProcessingParameterV1.Intensity?)?.value

internal fun ParamCache.getPreset(): Personalization.PersonalizationPreset? =
    (getParameter(ProcessingParameterV1.Preset::class) as ProcessingParameterV1.Preset?)?.value

internal fun ParamCache.getIsEnabled(): Boolean? =
    (getParameter(ProcessingParameterV1.IsEnabled::class) as ProcessingParameterV1.IsEnabled?)?.value


fun ParamCache.setIsEnabled(value: Boolean?) {
    // The elvis branch runs only for a null argument, because putParameter returns Unit, which is
    // never null.
    value?.let {
        putParameter(
            ProcessingParameterV1.IsEnabled(
                value = value
            )
        )
    } ?: removeParameter(ProcessingParameterV1.IsEnabled::class)
}

fun ParamCache.setIntensity(value: Double?) {
    value?.let {
        putParameter(
            ProcessingParameterV1.Intensity(
                value = value
            )
        )
    } ?: removeParameter(ProcessingParameterV1.Intensity::class)
}

fun ParamCache.setPreset(value: Personalization.PersonalizationPreset?) {
    value?.let {
        putParameter(
            ProcessingParameterV1.Preset(
                value = value
            )
        )
    } ?: removeParameter(ProcessingParameterV1.Preset::class)
}
