/*
 * Limits how many characters may follow the first '.' or ',' in an EditText and blocks a second
 * separator; returning null keeps the typed text, returning "" drops it.
 */
package com.base.valvodex.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * @ Describe 小数位数
 */
public class DecimalDigitsInputFilter implements InputFilter {

    public int maxDecimalDigits;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        int dotPos = -1;
        int len = dest.length();
        for (int i = 0; i < len; i++) {
            char c = dest.charAt(i);
            if (c == '.' || c == ',') {
                dotPos = i;
                break;
            }
        }
        if (dotPos >= 0) {

            // protects against many dots
            if (source.equals(".") || source.equals(","))
            {
                return "";
            }
            // if the text is entered before the dot
            if (dend <= dotPos) {
                return null;
            }
            // len - dotPos counts the separator too: with maxDecimalDigits = 2, "1.2" gives 2 and
            // accepts another digit, while "1.25" gives 3 and rejects it.
            if (len - dotPos > maxDecimalDigits) {
                return "";
            }
        }

        return null;
    }
}
