/*
 * Builds the applicator sets for media, voice-call and ambient personalization and for the
 * denoiser over one ProtobufProcessor. Each applicator lambda fills one field of a feature builder
 * through sendSoundPersonalization or sendVoiceClarity. Then send passes the resulting partial
 * State to updateState. All four sets take their timeout from the same Protobuf applicator
 * configuration.
 */
package io.mimi.sdk.core.internal.processing.automatic.bindings

import io.mimi.proto.v1.MimiProto
import io.mimi.sdk.core.controller.processing.config.model.automatic.MimiProcessorApplicatorConfiguration
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.ProtobufProcessor
import io.mimi.sdk.core.internal.processing.automatic.processor.protobuf.model.ProcessorStateProtobuf
import io.mimi.sdk.processing.features.soundpersonalization.MediaPersonalizationModuleApplicators
import io.mimi.sdk.processing.features.soundpersonalization.VoiceCallPersonalizationModuleApplicators
import io.mimi.sdk.processing.features.voiceclarity.AmbientPersonalizationModuleApplicators
import io.mimi.sdk.processing.features.voiceclarity.DenoiserModuleApplicators

/**
 * Each applicator sends the processor a state holding only the changed field; a failed update
 * throws, which the parameter reports as an applicator failure.
 */
private suspend fun ProtobufProcessor.send(state: MimiProto.State) {
    // The successful value is discarded; only a failure reaches the caller.
    updateState(ProcessorStateProtobuf(state)).getOrThrow()
}

/**
 * Starts from an empty SoundPersonalizationFeature builder, so the state carries only the field
 * the lambda sets, such as media.
 */
private suspend fun ProtobufProcessor.sendSoundPersonalization(
    build: MimiProto.SoundPersonalizationFeature.Builder.() -> Unit,
) = send(
    MimiProto.State.newBuilder()
        .setSoundPersonalization(MimiProto.SoundPersonalizationFeature.newBuilder().apply(build))
        .build()
)

/**
 * Same as sendSoundPersonalization, but for the VoiceClarityFeature, which holds ambient and
 * denoiser.
 */
private suspend fun ProtobufProcessor.sendVoiceClarity(
    build: MimiProto.VoiceClarityFeature.Builder.() -> Unit,
) = send(
    MimiProto.State.newBuilder()
        .setVoiceClarity(MimiProto.VoiceClarityFeature.newBuilder().apply(build))
        .build()
)

/**
 * All three applicators write only the media field, each converting its value with the matching
 * personalizationFrom helper.
 */
internal fun mediaPersonalizationApplicators(
    processor: ProtobufProcessor,
    configuration: MimiProcessorApplicatorConfiguration.Protobuf,
) = MediaPersonalizationModuleApplicators(
    timeout = configuration.timeout,
    isEnabled = { value -> processor.sendSoundPersonalization { media = personalizationFromEnabled(value) } },
    intensity = { value -> processor.sendSoundPersonalization { media = personalizationFromIntensity(value) } },
    preset = { value -> processor.sendSoundPersonalization { media = personalizationFromPreset(value) } },
)

/**
 * Same shape as the media set, but it writes the voiceCall field instead.
 */
internal fun voiceCallPersonalizationApplicators(
    processor: ProtobufProcessor,
    configuration: MimiProcessorApplicatorConfiguration.Protobuf,
) = VoiceCallPersonalizationModuleApplicators(
    timeout = configuration.timeout,
    isEnabled = { value -> processor.sendSoundPersonalization { voiceCall = personalizationFromEnabled(value) } },
    intensity = { value -> processor.sendSoundPersonalization { voiceCall = personalizationFromIntensity(value) } },
    preset = { value -> processor.sendSoundPersonalization { voiceCall = personalizationFromPreset(value) } },
)

/**
 * Ambient goes under voice clarity, not sound personalization, so its states use sendVoiceClarity.
 */
internal fun ambientPersonalizationApplicators(
    processor: ProtobufProcessor,
    configuration: MimiProcessorApplicatorConfiguration.Protobuf,
) = AmbientPersonalizationModuleApplicators(
    timeout = configuration.timeout,
    isEnabled = { value -> processor.sendVoiceClarity { ambient = personalizationFromEnabled(value) } },
    intensity = { value -> processor.sendVoiceClarity { ambient = personalizationFromIntensity(value) } },
    preset = { value -> processor.sendVoiceClarity { ambient = personalizationFromPreset(value) } },
)

/**
 * Has no preset applicator; each lambda builds a Denoiser holding only isEnabled or only
 * intensity.
 */
internal fun denoiserApplicators(
    processor: ProtobufProcessor,
    configuration: MimiProcessorApplicatorConfiguration.Protobuf,
) = DenoiserModuleApplicators(
    timeout = configuration.timeout,
    isEnabled = { value ->
        processor.sendVoiceClarity { denoiser = MimiProto.Denoiser.newBuilder().setIsEnabled(value).build() }
    },
    intensity = { value ->
        processor.sendVoiceClarity { denoiser = MimiProto.Denoiser.newBuilder().setIntensity(value).build() }
    },
)
