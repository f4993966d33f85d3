package com.calverex.smart.dynamic.resource.transform;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

/**
 * Translates a CharSequence codepoint by codepoint.
 *
 */
public abstract class CharSequenceTranslator {

    /** Upper case hexadecimal digits. */
    static final char[] HEX_DIGITS = {
    		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',
    };

    /**
     * Translate a set of codepoints, represented by an int index into a CharSequence,
     * into another set of codepoints. The number of codepoints consumed must be returned,
     * and the only IOExceptions thrown must be from interacting with the Writer so that
     * the top level API may reliably ignore StringWriter IOExceptions.
     *
     * @param input CharSequence that is being translated
     * @param index int representing the current point of translation
     * @param out Writer to translate the text to
     * @return int count of codepoints consumed
     * @throws IOException if and only if the Writer produces an IOException
     */
    public abstract int translate(CharSequence input, int index, Writer out) throws IOException;

    /**
     * Translate an input onto a Writer. This is the equivalent of
     * {@link #translate(CharSequence)} on a Writer.
     *
     * @param input CharSequence that is being translated
     * @param out Writer to translate the text to
     * @throws IOException if and only if the Writer produces an IOException
     */
    public final void translate(CharSequence input, Writer out) throws IOException {
        Validate.isTrue(out != null, "The Writer must not be null");
        // Null input writes nothing and is not an error.
        if (input == null) {
            return;
        }
        int pos = 0;
        int len = input.length();
        while (pos < len) {
            int consumed = translate(input, pos, out);
            // Zero means no translator handled this position, so the code point is copied
            // unchanged. A supplementary character such as U+1F600 is a surrogate pair, so it
            // writes two chars and advances pos by 2.
            if (consumed == 0) {
                char[] c = Character.toChars(Character.codePointAt(input, pos));
                out.write(c);
                pos+= c.length;
                continue;
            }
            // contract with translators is that they have to understand codepoints
            // and they just took care of a surrogate pair
            for (int pt = 0; pt < consumed; pt++) {
                // consumed counts code points, not chars, so each one advances by its own char
                // count. A surrogate pair counts as one code point but moves pos by two.
                pos += Character.charCount(Character.codePointAt(input, pos));
            }
        }
    }

    /**
     * Helper for non-Writer usage.
     * @param input CharSequence to be translated
     * @return String output of translation
     */
    public final String translate(CharSequence input) {
        if (input == null) {
            return null;
        }
        try {
            // Twice the input length is only a starting capacity. The StringWriter grows if the
            // output expands further.
            StringWriter writer = new StringWriter(input.length() * 2);
            translate(input, writer);
            return writer.toString();
        } catch (IOException ioe) { // NOPMD
            // this should never ever happen while writing to a StringWriter
            throw new RuntimeException(ioe);
        }
    }

    /**
     * Helper method to create a merger of this translator, and another translator.
     * @param translators CharSequenceTranslator array to aggregate
     * @return CharSequenceTranslator merging this translator and the given translator
     */
    public final CharSequenceTranslator with(final CharSequenceTranslator... translators) {
        // This translator takes slot 0 and the given translators follow in their given order. A
        // null varargs array fails at translators.length.
        final CharSequenceTranslator[] newArray = new CharSequenceTranslator[1 + translators.length];
        newArray[0] = this;
        System.arraycopy(translators, 0, newArray, 1, translators.length);
        return new AggregateTranslator(newArray);
    }

    /**
     * Returns an upper case hexadecimal <code>String</code> for the given
     * character.
     *
     * @param codepoint The codepoint to convert.
     * @return An upper case hexadecimal <code>String</code>
     */
    public static String hex(final int codepoint) {
        // Locale.ENGLISH keeps upper-casing independent of the device locale. There is no zero
        // padding: 10 gives "A" and 0x1f600 gives "1F600".
        return Integer.toHexString(codepoint).toUpperCase(Locale.ENGLISH);
    }

}
