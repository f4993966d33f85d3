package io.mimi.hte

/**
 * The ear (or both ears) a hearing test script plays to.
 */
enum class EarSideType {
    LEFT,
    RIGHT,
    BOTH,
}
