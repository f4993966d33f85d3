/*
 * Colors every non-overlapping occurrence of each given substring in a text and puts the result on
 * a TextView.
 */
package com.base.baseus.utils

import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView

object SpannableStringUtils {

    /**
     * 给文本中的特定文字上色
     * @param textView 目标 TextView
     * @param fullText 完整字符串
     * @param colorMap 要上色的文字 -> 颜色（Int 直接传颜色值，如 Color.RED）
     */
    fun highlightColors(
        textView: TextView,
        fullText: String,
        colorMap: Map<String, Int>
    ) {
        val spannable = SpannableStringBuilder(fullText)

        for ((text, color) in colorMap) {
            // With an empty key, indexOf would return startIndex every time and the loop would
            // never end.
            if (text.isEmpty()) continue
            var startIndex = 0
            while (true) {
                val index = fullText.indexOf(text, startIndex)
                if (index < 0) break
                spannable.setSpan(
                    ForegroundColorSpan(color),
                    index,
                    index + text.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The search resumes after the match, so matches never overlap: "aa" in "aaa"
                // colors only indices 0 to 2.
                startIndex = index + text.length
            }
        }

        textView.text = spannable
    }
}
