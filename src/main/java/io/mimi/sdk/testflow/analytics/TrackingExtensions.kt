/*
 * Extensions that grow analytics property maps through Map plus, so the receiver is left unchanged
 * and a repeated key takes the newer value. The tracking use cases chain them, starting from
 * withBaseProperties. statusCodeOf derives a numeric status from an exception.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.hte.AmbientLoudnessRating
import io.mimi.hte.EarSideType
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.ServerError
import io.mimi.sdk.core.internal.analytics.withSdkVersionDefaults
import io.mimi.sdk.core.model.tests.MimiTestResultIssue
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.steps.analytics.Reason

/**
 * OAuth2Response and ServerResponse give their own status. MimiErrorResponse uses errorDetails'
 * statusCode, or, with null errorDetails, the statusCode of a ServerError built from its status.
 * Any other exception gives -1.
 */
internal fun Exception.statusCodeOf() = when (this) {
    is MimiCoreException.OAuth2Response -> status
    is MimiCoreException.MimiErrorResponse -> (errorDetails ?: from(status)).statusCode
    is MimiCoreException.ServerResponse -> status
    else -> -1
}

/**
 * Wraps a code in a ServerError with fixed error and message text. statusCodeOf reads back only
 * its statusCode.
 */
internal fun from(code: Int) = ServerError(
    statusCode = code,
    error = "ServerError",
    message = "ServerError is null",
)

/**
 * Adds ear information to an existing properties map
 */
internal fun Map<String, Any>.withEarSide(earSideType: EarSideType): Map<String, Any> {
    return this + mapOf(
        "ear" to earSideType,
    )
}

/**
 * Adds frequency information to an existing properties map
 */
internal fun Map<String, Any>.withFrequency(frequency: Int = 4000): Map<String, Any> {
    return this + mapOf(
        "frequency" to frequency,
    )
}

internal fun Map<String, Any>.withIdentifier(identifier: String): Map<String, Any> {
    return this + mapOf(
        "identifier" to identifier,
    )
}

internal fun Map<String, Any>.withInterruption(reason: Reason): Map<String, Any> {
    return this + mapOf(
        "interruption" to reason.propertyName,
    )
}

internal fun Map<String, Any>.withAbsoluteVolumeSupported(isAbsoluteVolumeSupported: Boolean): Map<String, Any> {
    return this + mapOf(
        "is_absolute_volume_supported" to isAbsoluteVolumeSupported,
    )
}

internal fun Map<String, Any>.withLoudnessRating(loudnessRating: AmbientLoudnessRating): Map<String, Any> {
    return this + mapOf(
        "loudness_rating" to loudnessRating.name,
    )
}

/**
 * Unlike the other extensions, this one accepts a null receiver and then returns just the error,
 * error_code and error_message keys. Otherwise it adds those keys and replaces any existing ones.
 */
internal fun Map<String, Any>?.withTestResultIssue(error: MimiTestResultIssue): Map<String, Any> {
    val properties = mapOf<String, Any>(
        "error" to "Mimi Test Result Error",
        "error_code" to error.code,
        "error_message" to error.message,
    )
    return if (this == null) properties else this + properties
}

internal fun Map<String, Any>.withNumberOfSteps(numberOfSteps: Int): Map<String, Any> {
    return this + mapOf(
        "number_of_steps" to numberOfSteps,
    )
}

internal fun Map<String, Any>.withReason(reason: Reason): Map<String, Any> {
    return this + mapOf(
        "reason" to reason.propertyName,
    )
}

internal fun Map<String, Any>.withBaseProperties(): Map<String, Any> {
    return this.withSdkVersionDefaults(sdkName = "io.mimi.sdk.testflow")
}

internal fun Map<String, Any>.withTestRuns(testRun: Int): Map<String, Any> {
    return this + mapOf(
        "test_runs" to testRun,
    )
}

internal fun Map<String, Any>.withTestType(testType: TestType): Map<String, Any> {
    return this + mapOf(
        "test_type" to testType.name,
    )
}
