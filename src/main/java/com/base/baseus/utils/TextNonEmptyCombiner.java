/*
 * A two-input combiner that returns true when the first text is non-empty and ignores the second.
 */
package com.base.baseus.utils;

import android.text.TextUtils;

import io.reactivex.rxjava3.functions.BiFunction;

// 判断第一个文本框中内容非空的combiner
class TextNonEmptyCombiner implements BiFunction<CharSequence, CharSequence, Boolean> {

    @Override
    public Boolean apply(CharSequence charSequence1, CharSequence charSequence2) throws Exception {
        // For example, "a" with "" gives true, and "" with "a" gives false.
        return !TextUtils.isEmpty(charSequence1.toString());
    }
}
