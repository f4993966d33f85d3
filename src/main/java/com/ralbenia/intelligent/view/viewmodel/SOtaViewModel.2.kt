package com.ralbenia.intelligent.view.viewmodel

/**
 * Turns a dotted version such as "1.2.3" into 123, or -1 if it is not numeric.
 */
fun String.parseVersionCode(): Int = try {
    // Dropping the dots means "1.10" and "11.0" both give 110.
    Integer.parseInt(this.replace(".", ""))
} catch (e: Exception) {
    -1
}
