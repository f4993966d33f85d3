// Stand-in for the TinyPinyin library's Pinyin: Chinese characters to upper-case pinyin without tones, through the platform's ICU Han-Latin transliterator.
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

import java.util.Locale;

public final class Pinyin {
    private static Transliterator transliterator;

    private Pinyin() {
    }

    /** A CJK unified ideograph of the basic block, or the ideographic zero. */
    public static boolean isChinese(char c) {
        return (c >= 0x4E00 && c <= 0x9FA5) || c == 0x3007;
    }

    /** The pinyin of a Chinese character, e.g. "ZHONG"; any other character is returned as it is. */
    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        synchronized (Pinyin.class) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(String.valueOf(c)).trim().toUpperCase(Locale.ROOT);
        }
    }
}
