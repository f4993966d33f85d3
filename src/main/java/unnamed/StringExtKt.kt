/*
 * String helpers for hex text: byte counts, conversion to bytes or text, parsing to Int or Long,
 * and range-checked substrings. Most return 0, an empty string or the input on null, empty or
 * malformed input instead of throwing.
 */
package unnamed

fun String?.hexByteCount(): Int {
    return try {
        // Counts characters in pairs, so "0A1" gives 1.
        return if (this.isNullOrEmpty()) 0 else this.length / 2
    } catch (e: Exception) {
        0
    }
}

fun String.extractTags(color: Int): Map<String, Int> {
    val regex = "<(.*?)>".toRegex()
    val matches = regex.findAll(this)
    // Captures the text between each < and the next >, without duplicates; "<a>x<b><a>" gives a
    // and b, each mapped to color.
    val results = matches.map { it.groupValues[1] }.distinct().toList()

    val map = mutableMapOf<String, Int>()
    for (string in results) {
        map[string] = color
    }
    return map
}

fun String.hexToBytes(): ByteArray {
    // Spaces are removed first, and an odd trailing character is dropped, so "0A 1B 2" gives two
    // bytes.
    val input = this.replace(" ", "")
    val len = input.length / 2
    val result = ByteArray(len)

    for (i in 0 until len) {
        val index = i * 2
        val hexByte = input.substring(index, index + 2)
        // toByte keeps the low 8 bits, so "FF" becomes -1.
        result[i] = hexByte.toInt(16).toByte()
    }
    return result
}

fun String?.hexToUtf8(): String? {
    return try {
        return if (this.isNullOrEmpty()) {
            this
        } else {
            String(this.hexToBytes(), Charsets.UTF_8)
        }

    } catch (e: Exception) {
        this
    }
}

fun String?.hexToString() = this?.chunked(2)
    ?.map { it.toInt(16).toChar() }
    ?.joinToString("") ?: ""

fun String?.parseHexInt(): Int {
    return try {
        // "1F" gives 31; "FFFFFFFF" is over Int range, fails to parse and returns 0.
        return if (this.isNullOrEmpty()) 0 else Integer.parseInt(this, 16)
    } catch (e: Exception) {
        0
    }
}

fun String?.parseHexLong(): Long {
    return try {
        return if (this.isNullOrEmpty()) 0L else java.lang.Long.parseLong(this, 16)
    } catch (e: Exception) {
        0L
    }
}

fun String?.parseIntOrDefault(start: Int, end: Int, default: Int = 0, radix: Int = 16): Int {
    // Bounds are checked before taking the substring: "00FF" with 2 and 4 gives 255, while end 5
    // gives default.
    return if (this.isNullOrEmpty() || start < 0 || end > this.length || start > end) {
        default
    } else {
        this.substring(start, end).toIntOrNull(radix) ?: default
    }
}

fun String?.substringSafe(start: Int, end: Int): String {
    return if (this.isNullOrEmpty() || start < 0 || end > this.length || start > end) {
        ""
    } else {
        this.substring(start, end)
    }
}

/** The function form of [String.parseHexInt]. */
@JvmName("parseHexIntOf")
fun parseHexInt(hex: String?): Int = hex.parseHexInt()
