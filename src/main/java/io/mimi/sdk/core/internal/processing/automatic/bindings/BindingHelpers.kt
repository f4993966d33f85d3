package io.mimi.sdk.core.internal.processing.automatic.bindings

import io.mimi.proto.v1.MimiProto
import io.mimi.proto.v1.personalization
import io.mimi.sdk.processing.MimiApplicatorResult
import io.mimi.sdk.processing.model.Personalization

/**
 * Create a new [MimiProto.Personalization] from an intensity value.
 */
internal fun personalizationFromIntensity(intensity: Double): MimiProto.Personalization =
    personalization {
        // Only intensity is set; every other field keeps its protobuf default, so the message
        // carries just this change.
        this.intensity = intensity
    }

/**
 * Create a new [MimiProto.Personalization] from an enabled value.
 */
internal fun personalizationFromEnabled(isEnabled: Boolean): MimiProto.Personalization =
    personalization {
        // Only isEnabled is set; intensity and preset stay at their protobuf defaults.
        this.isEnabled = isEnabled
    }

/**
 * Create a new [MimiProto.Personalization] from a [Personalization.PersonalizationPreset] value.
 */
internal fun personalizationFromPreset(preset: Personalization.PersonalizationPreset?): MimiProto.Personalization =
    personalization {
        // Protobuf string fields cannot hold null, so a missing preset is sent as an empty string,
        // which nonEmptyOrNull maps back to null.
        this.preset = preset?.payload.nullToEmpty()
    }


/**
 * An inverse of `orEmpty` i.e. convert an empty String to null.
 */
internal fun String.nonEmptyOrNull() = if (isNotEmpty()) this else null

/**
 * An inverse of [String].[nonEmptyOrNull]
 */
internal fun String?.nullToEmpty() = this ?: ""


/**
 * A helper to convert [Result] to [MimiApplicatorResult]. Failures only keep their localized message.
 */
internal fun Result<Unit>.toApplicatorResult(): MimiApplicatorResult =
    exceptionOrNull()?.let { throwable ->
        MimiApplicatorResult.Failure(throwable.localizedMessage)
    } ?: MimiApplicatorResult.Success
