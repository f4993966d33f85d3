/*
 * Lists test states by integer codes 0 to 8. fromValue returns the constant with a matching value,
 * so 8 gives TOO_FAST, and it throws for any other code.
 */
package io.mimi.hte

enum class TestStatusType(val value: Int) {
    UNKNOWN(0),
    READY(1),
    RUNNING(2),
    STOPPED(3),
    FINISHED(4),
    FAILED(5),
    INACTIVE_SOFT(6),
    INACTIVE_HARD(7),
    TOO_FAST(8);

    internal companion object {
        internal fun fromValue(value: Int): TestStatusType =
            values().find { it.value == value } ?: throw Exception("Unknown TestStatusType for: $value")
    }
}
