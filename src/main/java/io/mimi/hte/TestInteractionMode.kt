package io.mimi.hte

/**
 * A mode the hearing test engine plays in while the user interacts with it; the engine takes the
 * mode as its raw value.
 */
interface TestInteractionMode {
    fun rawValue(): Int
}
