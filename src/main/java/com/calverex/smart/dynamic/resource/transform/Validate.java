package com.calverex.smart.dynamic.resource.transform;

/**
 * Argument checks of the translators.
 */
final class Validate {
    private Validate() {
    }

    /** Throws IllegalArgumentException with the message when the expression is false. */
    static void isTrue(final boolean expression, final String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
