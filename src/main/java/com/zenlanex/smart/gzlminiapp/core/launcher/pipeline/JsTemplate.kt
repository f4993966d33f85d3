/*
 * Replaces $name placeholders in a template with the values given to set, and caches the result of
 * the first parse. A placeholder whose key has no value is left as written.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

import java.util.LinkedHashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

internal class JsTemplate @JvmOverloads constructor(
    private val template: String,

    ) {
    companion object {
        private val PLACEHOLDER by lazy {
            // \w+ takes letters, digits and underscores, so "$user_id." gives the key "user_id".
            Pattern.compile("""\$(\w+)""")
        }
    }

    private val valueMap = LinkedHashMap<String, String>()
    /**
     * Once it is filled, later set calls no longer change what parse returns.
     */
    private var parsedString: String? = null

    /**
     *
     * template format: $key
     *
     */
    private fun createParsedString(): String {
        val matcher = PLACEHOLDER.matcher(template)
        val sb = StringBuffer()
        while (matcher.find()) {
            val key = matcher.group(1)
            valueMap[key]?.run {
                // quoteReplacement makes any $ or \ in a value literal. When a key is unknown
                // nothing is appended, and the original text is copied on by the next append.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(this))
            }

        }
        // Copies the text after the last placeholder, or the whole template when there are no
        // matches.
        matcher.appendTail(sb)
        return sb.toString()
    }

    fun parse(): String {
        parsedString?.run {
            return this
        }

        return createParsedString().also {
            parsedString = it
        }
    }

    fun set(key: String, value: String) {
        valueMap[key] = value
    }

}
