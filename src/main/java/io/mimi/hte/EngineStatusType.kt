/*
 * Lists engine lifecycle states by integer code. fromValue searches the constants one by one and
 * throws a plain Exception when no code matches.
 */
package io.mimi.hte

enum class EngineStatusType(val value: Int) {
    UNKNOWN(0),
    READY(1),
    RUNNING(2),
    STOPPED(3),
    FAILED(4);

    internal companion object {
        internal fun fromValue(value: Int): EngineStatusType =
            values().find { it.value == value } ?: throw Exception("Unknown EngineStatusType for: $value")
    }
}
