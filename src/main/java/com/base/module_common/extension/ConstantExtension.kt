/*
 * Shared helpers for money display, hex and byte conversion, and input checks. The money
 * formatters force the decimal separator to '.', so their output does not depend on the locale and
 * can be parsed back. The span builders reuse those formatters and put the money unit string
 * before the amount. The hex helpers turn numbers into zero-padded hex, pad strings to whole bytes
 * and sum bytes into a one-byte checksum. The function forms at the end expose some of them under
 * fixed JVM names.
 */
package com.base.module_common.extension

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import com.base.valvodex.R
import com.base.valvodex.utils.ContextCompatUtils
import com.orhanobut.logger.Logger
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

/**
 * Reads the byte as 0..255; for example, (-1).toByte() gives 255.
 */
inline val Byte.unsignedInt: Int
    get() = toInt() and 0xFF

/**
 * 价格前加人名币符号
 */
fun String.addMoneyUnit() = "${ContextCompatUtils.getString(R.string.str_money_unit)}$this"

/**
 * 价格保留2位小数
 */
fun Double.formatMoneyTwoDecimals(): String {
    return try {
        val symbols = DecimalFormatSymbols.getInstance().apply { decimalSeparator = '.' }
        val decimalFormat = DecimalFormat("0.00")
        decimalFormat.decimalFormatSymbols = symbols
        // The pattern has no grouping, and rounding is half-even by default: 1234.5 gives
        // "1234.50" and 0.125 gives "0.12".
        decimalFormat.format(this)
    } catch (e: Exception) {
        toString()
    }
}

/**
 * 价格保留3位小数
 */
fun Double.formatMoneyThreeDecimals(): String {
    return try {
        val symbols = DecimalFormatSymbols.getInstance().apply { decimalSeparator = '.' }
        val decimalFormat = DecimalFormat("0.000")
        decimalFormat.decimalFormatSymbols = symbols
        decimalFormat.format(this)
    } catch (e: Exception) {
        toString()
    }
}

/**
 * 判断字符串是否含特殊字符
 */
fun String.containsSpecialChar(): Boolean {
    return if (this.isEmpty()) {
        // For example, "abc_1" and "a b" each contain a listed character and return true, while
        // "abc1" returns false.
        false
    } else this.contains(Regex("[ _`~!@#\\$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】\ufe49‘；：”“’。，、？]|\\n|\\r|\\t"))
}

/**
 * 16进制字符串转UTF-8字符串
 */
fun String?.hexStringToUtf8(): String? {
    if (this.isNullOrEmpty()) {
        return null
    }
    // Spaces are removed and each pair of hex digits becomes one byte, so "48 69" gives "Hi". An
    // odd last digit is dropped, and a pair that fails to parse leaves that byte as 0.
    val hexPlainString = this.replace(" ", "")
    val bytes = ByteArray(hexPlainString.length / 2)
    val length = bytes.size
    for (i in 0..< length) {
        try {
            bytes[i] =
                (hexPlainString.substring(2 * i, 2 * i + 2).toInt(16) and 0xFF).toByte()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    try {
        return String(bytes, charset("utf-8"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return hexPlainString
}

/**
 * 验证条形码内容是否合规
 */
fun String.isValidCode(): Boolean {
    if (this.isEmpty()) return false
    // Square brackets are rejected before the pattern is tried, and the pattern needs 10 to 20
    // characters: "ABC1234567" passes, while a 9-character code fails.
    if (this.contains(Regex("[\\[\\]]"))) return false
    if (this.matches(Regex("^[A-z0-9]{10,20}$"))) return true
    return false
}

/**
 * 避免科学计数法
 */
fun Double.formatPlainDecimal(): String {
    return try {
        // Going through the decimal string removes exponents and trailing zeros: 1.0E-5 gives
        // "0.00001", 2.50 gives "2.5" and 100.0 gives "100". NaN makes BigDecimal throw, so the
        // result falls back to "NaN".
        java.math.BigDecimal(this.toString()).stripTrailingZeros().toPlainString()
    } catch (e: Exception) {
        this.toString()
    }
}

/**
 * 计算字节数组的校验和 并返回两位16进制字符串
 */
fun ByteArray?.calcChecksumHex(): String {
    var checkSum = 0
    val result = StringBuilder()
    if (this == null || this.isEmpty()) return "00"
    for (data in this) {
        checkSum += data.unsignedInt
    }
    Logger.d("crc:" + checkSum.toString(16))
    // Only the low byte of the sum is kept: bytes 0x80 and 0x90 sum to 0x110, giving "10". A sum
    // of 5 is padded to "05".
    var hex = checkSum.toString(16)
    if (hex.length >= 2) {
        hex = hex.substring(hex.length - 2)
        result.append(hex)
    } else {
        result.append("0").append(hex)
    }
    return result.toString()
}

/**
 * 将十六进制字符串补到偶数长度 (不足1位左补0)
 */
fun String.padHexToEven(): String {
    val result = StringBuilder()
    if (TextUtils.isEmpty(this)) return "00"
    var paddedHex = this
    // Adds at most one zero; for example, "abc" becomes "0abc".
    if (paddedHex.length % 2 != 0) {
        paddedHex = result.append("0").append(paddedHex).toString()
    }
    return paddedHex
}

/**
 * 富文本设置 价格
 */
fun Double.buildMoneySpan(isDoubleZero: Boolean = true): SpannableString {
    val priceStr = "${ContextCompatUtils.getString(R.string.str_money_unit)}${if (isDoubleZero)formatMoneyTwoDecimals() else formatPlainDecimal()}"
    val span = SpannableString(priceStr)
    // Shrinks only index 0, the first character of the unit string, to 60%.
    span.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    // With formatPlainDecimal, a whole number such as 12.0 becomes "12" with no point, so only the
    // unit is shrunk. Otherwise the point and the decimals are shrunk as well.
    if (priceStr.contains(".")) {
        span.setSpan(RelativeSizeSpan(0.6f), priceStr.indexOf("."), priceStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return span
}


/**
 * 历史价格 只设置货币符号
 */
fun Double.buildMoneySymbolSpan(isDoubleZero: Boolean = true): SpannableString {
    val priceStr = "${ContextCompatUtils.getString(R.string.str_money_unit)}${if (isDoubleZero)formatMoneyTwoDecimals() else formatPlainDecimal()}"
    val span = SpannableString(priceStr)
    span.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return span
}

/**
 * 富文本设置折扣
 */
fun Double.buildDiscountSpan(isDoubleZero: Boolean = true): SpannableString {
    val discountStr = "${if (isDoubleZero) formatMoneyTwoDecimals() else formatPlainDecimal()}${ContextCompatUtils.getString(R.string.str_money_discount_unit)}"
    val span = SpannableString(discountStr)
    // Shrinks the last character, which is the end of the appended discount unit.
    span.setSpan(RelativeSizeSpan(0.6f), discountStr.length-1, discountStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return span
}

/**
 * 获取价格字符串
 */
fun Double.formatMoneyString(isDoubleZero: Boolean = true): String{
    val priceStr = "${ContextCompatUtils.getString(R.string.str_money_unit)}${if (isDoubleZero)formatMoneyTwoDecimals() else formatPlainDecimal()}"
    return priceStr
}


/**
 * 字符串转Double
 */
fun String?.parseDoubleOrDefault(default: Double): Double =
    this?.toDoubleOrNull() ?: default

/**
 * 10进制整型数字转16进制字符串并补位至指定长度
 */
fun Int.toHexPadded(length:Int):String {
    // Integer.toHexString treats negatives as unsigned, so -1 gives "ffffffff". Longer results are
    // not cut: 0x12345 with length 2 stays "12345", while 255 with length 4 gives "00ff".
    val hexStr = Integer.toHexString(this)
    val hexStrBuilder = StringBuilder()
    if (hexStr.length < length) {
        val padCount = length - hexStr.length
        for (i in 0..< padCount) {
            hexStrBuilder.append("0")
        }
    }
    val paddedHex = hexStrBuilder.append(hexStr).toString()
    return paddedHex
}


/**
 * 10进制整型数字转16进制字符串并补位至指定长度
 */
fun Long.toHexPaddedLong(length:Long):String {
    // For example, 4096 with length 6 gives "001000".
    val hexStr = this.toString(16)
    val hexStrBuilder = StringBuilder()
    if (hexStr.length < length) {
        val padCount = length - hexStr.length
        for (i in 0..< padCount) {
            hexStrBuilder.append("0")
        }
    }
    val paddedHex = hexStrBuilder.append(hexStr).toString()
    return paddedHex
}

fun Int.toUpperHexPadded(length:Int):String{
    // For example, 255 with length 4 gives "00FF".
    return this.toHexPadded(length).uppercase(Locale.getDefault())
}

/**
 * 避免字符串转换异常
 */
fun String.parseLocaleNumber(): Double {
    val nf = NumberFormat.getInstance(Locale.getDefault())
    var result = 0.0
    try {
        // Parses by the default locale and reads only the leading number, so "12abc" gives 12.0.
        // Text that does not start with a number is logged and returns 0.0.
        result = nf.parse(this).toDouble()
    }catch (e: ParseException){
        Logger.d(e.toString())
    }
    return result
}

fun Double.roundToOneDecimal(): Double {
    return try {
        val symbols = DecimalFormatSymbols.getInstance().apply { decimalSeparator = '.' }
        val decimalFormat = DecimalFormat("0.0")
        decimalFormat.decimalFormatSymbols = symbols
        decimalFormat.format(this).toDouble()
    } catch (e: Exception) {
        this
    }
}

/** [value] as hex, zero-padded on the left to [length] digits; the function form of [Int.toHexPadded]. */
@JvmName("toHexPaddedOf")
fun toHexPadded(value: Int, length: Int): String = value.toHexPadded(length)

/** The function form of [ByteArray.calcChecksumHex]. */
@JvmName("calcChecksumHexOf")
fun calcChecksumHex(bytes: ByteArray?): String = bytes.calcChecksumHex()

/** The function form of [String.padHexToEven]. */
@JvmName("padHexToEvenOf")
fun padHexToEven(hex: String): String = hex.padHexToEven()

/** The function form of [Long.toHexPaddedLong]. */
fun toHexPaddedLong(value: Long, length: Int): String = value.toHexPaddedLong(length.toLong())
