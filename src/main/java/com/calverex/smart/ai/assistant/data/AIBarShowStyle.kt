package com.calverex.smart.ai.assistant.data

/**
 * An enumeration that defines the various styles for displaying the AI Bar.
 */
enum class AIBarShowStyle(val type: String) {
    /**
     * The AI Bar is appended to its parent container.
     */
    APPEND("append"),

    /**
     * The AI Bar is displayed as a floating element.
     */
    FLOAT("float");

    companion object {
        /**
         * Converts a string from storage or configuration into an [AIBarShowStyle] enum constant.
         *
         * The comparison is case-insensitive.
         *
         * @param raw The string representation of the style (e.g., "float", "Append").
         * @return The corresponding [AIBarShowStyle] if a match is found;
         *         otherwise, returns `null`.
         */
        @JvmStatic
        fun fromStoredValue(raw: String?): AIBarShowStyle? {
            // Surrounding whitespace is dropped first, so " FLOAT " matches FLOAT, and a blank or
            // whitespace-only value counts as missing.
            val normalized = raw?.trim().orEmpty()
            if (normalized.isEmpty()) {
                return null
            }
            // The first constant whose type matches wins, and unknown text returns null instead of
            // throwing.
            return values().firstOrNull {
                it.type.equals(normalized, ignoreCase = true)
            }
        }
    }
}
