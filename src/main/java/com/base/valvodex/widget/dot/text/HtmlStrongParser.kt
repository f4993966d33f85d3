/*
 * Turns a string into styled text in which each <strong>…</strong> pair becomes its inner text
 * marked with a DotSpan. Text outside the pairs, including any other markup, is copied as it is.
 */
package com.base.valvodex.widget.dot.text

import android.text.Spannable
import android.text.SpannableStringBuilder

/**
 * Minimal HTML parser: only supports <strong> tags and converts them to DotSpan.
 */
object HtmlStrongParser {
    /**
     * The match is non-greedy and case-insensitive, so each opening tag ends at the nearest
     * closing tag; '.' skips line breaks, so a pair that spans lines stays literal.
     */
    private val STRONG_REGEX = Regex("<strong>(.*?)</strong>", RegexOption.IGNORE_CASE)

    fun parse(html: String): Spannable {
        val builder = SpannableStringBuilder()
        val matches = STRONG_REGEX.findAll(html)
        var cursor = 0

        matches.forEach { match ->
            val before = html.substring(cursor, match.range.first)
            builder.append(before)

            val start = builder.length
            val content = match.groupValues[1]
            builder.append(content)
            val end = builder.length
            builder.setSpan(DotSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Moves past the closing tag so the next plain slice starts after it.
            cursor = match.range.last + 1
        }

        if (cursor < html.length) {
            builder.append(html.substring(cursor))
        }

        return builder
    }
}
