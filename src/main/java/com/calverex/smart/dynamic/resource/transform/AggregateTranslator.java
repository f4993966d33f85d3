/*
 * Tries its translators in array order, and the first nonzero count it gets is the result. When
 * none consumes anything it returns 0, and the caller handles that codepoint.
 */
package com.calverex.smart.dynamic.resource.transform;

import java.io.IOException;
import java.io.Writer;

/**
 * Runs several translators in turn: at each point the first one that consumes codepoints wins.
 */
public class AggregateTranslator extends CharSequenceTranslator {

    private final CharSequenceTranslator[] translators;

    public AggregateTranslator(final CharSequenceTranslator... translators) {
        // The array is cloned so later changes to the caller's array cannot alter the order; a
        // null array gives no translators.
        this.translators = translators == null ? new CharSequenceTranslator[0] : translators.clone();
    }

    @Override
    public int translate(final CharSequence input, final int index, final Writer out) throws IOException {
        for (final CharSequenceTranslator translator : translators) {
            // Null entries are skipped instead of failing.
            if (translator == null) {
                continue;
            }
            final int consumed = translator.translate(input, index, out);
            if (consumed != 0) {
                return consumed;
            }
        }
        return 0;
    }
}
