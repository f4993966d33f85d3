/*
 * Converts an optional ear-symmetry response into this public enum, adding UNKNOWN for a missing
 * response.
 */
package io.mimi.sdk.core.model.tests

import io.mimi.sdk.core.model.tests.response.MimiTestResultEarSymmetryResponse

enum class MimiTestResultEarSymmetry {
    LEFT,
    RIGHT,
    EQUAL,
    UNKNOWN,
    ;

    companion object {
        /**
         * The when must cover every response constant plus null, so a new response constant stops
         * compiling until it is mapped here.
         */
        internal fun fromResponse(response: MimiTestResultEarSymmetryResponse?) =
            when (response) {
                null -> UNKNOWN
                MimiTestResultEarSymmetryResponse.LEFT -> LEFT
                MimiTestResultEarSymmetryResponse.RIGHT -> RIGHT
                MimiTestResultEarSymmetryResponse.EQUAL -> EQUAL
            }
    }
}
