package io.mimi.sdk.core.model.tests

/**
 * Hearing test paradigms; names match the server's test type names, uppercased.
 */
enum class MimiTestType {
    MT,
    PTT,
}
