/*
 * Parses version strings of the form major.minor or major.minor.build into a value ordered part by
 * part. Each part has one to three digits.
 */
package com.zenlanex.smart.gzlminiapp.core.framework

internal class JsFrameworkVersion(val major: Int, val minor: Int, val build: Int): Comparable<JsFrameworkVersion> {

    companion object {
        /**
         * Group 3 wraps the optional ".build" and group 4 holds its digits; the anchors reject
         * extra text such as "1.2.3-beta".
         */
        private val PATTERN = "^(\\d{1,3})\\.(\\d{1,3})(\\.(\\d{1,3}))?$".toRegex()

        fun parse(textVersion: String): JsFrameworkVersion? {
            if (textVersion.isEmpty()) {
                return null
            }
            try {
                val matchResult = PATTERN.find(textVersion) ?: return null
                val major = matchResult.groups[1]?.value?.toInt() ?: return null
                val minor = matchResult.groups[2]?.value?.toInt() ?: return null
                // A missing build reads as 0, so "2.29" parses as 2.29.0.
                val build = matchResult.groups[4]?.value?.toInt() ?: 0
                return JsFrameworkVersion(major, minor, build)
            } catch (_: Exception) {
                return null
            }
        }
    }

    /**
     * Returns the difference of the first differing part, so 2.29.0 against 2.28.5 gives 1; parts
     * of at most three digits cannot overflow.
     */
    override fun compareTo(other: JsFrameworkVersion): Int {
        var tmp = major - other.major
        if (tmp == 0) {
            tmp = minor - other.minor
            if (tmp == 0) {
                tmp = build - other.build
            }
        }
        return tmp
    }
}
