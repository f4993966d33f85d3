/*
 * Replaces Moshi's handling of Float and Double: reading parses numbers as doubles, and writing
 * rounds to three decimals with HALF_DOWN, removes trailing zeros and writes the raw digits. The
 * factory hands out null-safe adapters for boxed and primitive types, and the shared stripping
 * helper is used by the common write path.
 */
package io.mimi.sdk.core.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.mimi.sdk.common.annotations.MsdkInternalApi
import java.lang.reflect.Type
import java.math.RoundingMode

/**
 * Number adapters that limit fractional precision to 3 digits and strip trailing zeros when converting to JSON.
 */
@MsdkInternalApi
internal object RationalNumberAdapters {
    private object DoubleNumberAdapter : RationalNumberAdapter<Double>() {
        override fun fromJson(reader: JsonReader) = reader.nextDouble()

        override fun toString() = "RationalNumberAdapter(Double)"
    }

    private object FloatNumberAdapter : RationalNumberAdapter<Float>() {
        override fun fromJson(reader: JsonReader): Float? {
            val value = reader.nextDouble().toFloat()
            // A finite double beyond Float range, such as 1e39, becomes infinity after toFloat and
            // is rejected unless the reader is lenient.
            if (!reader.isLenient && value.isInfinite()) {
                throw JsonDataException("JSON forbids NaN and infinities: $value at path ${reader.path}")
            }
            return value
        }

        override fun toString() = "RationalNumberAdapter(Float)"
    }

    /**
     * The nullSafe wrappers handle JSON null in both directions before the adapters are reached.
     */
    private val doubleAdapter = DoubleNumberAdapter.nullSafe()
    private val floatAdapter = FloatNumberAdapter.nullSafe()

    /**
     * Examples: "1.500" gives "1.5", "2.000" gives "2", and "7" is returned unchanged.
     */
    private fun stripTrailingZeros(stringifiedNumber: String): String {
        val (prefix, suffix) = stringifiedNumber.split('.', limit = 2)
            .also {
                if (it.size == 1) {
                    // no stripping required at all
                    return stringifiedNumber
                }
            }

        val withStrippedZeros = suffix.trimEnd('0')
            .also {
                if (it.isEmpty()) {
                    return prefix
                }
            }

        return "$prefix.$withStrippedZeros"
    }

    @MsdkInternalApi
    class Factory : JsonAdapter.Factory {

        override fun create(
            type: Type,
            annotations: Set<Annotation>,
            moshi: Moshi
        ): JsonAdapter<*>? = when (type) {
            // Primitive and boxed types share one adapter, so nullable and non-null properties are
            // formatted alike.
            Float::class.javaObjectType, Float::class.javaPrimitiveType -> floatAdapter
            Double::class.javaObjectType, Double::class.javaPrimitiveType -> doubleAdapter
            else -> null
        }
    }

    private sealed class RationalNumberAdapter<N : Number> : JsonAdapter<N>() {
        override fun toJson(writer: JsonWriter, numberObject: N?) {
            // Goes through the string form to avoid binary error. For example, 1.0005 rounds to
            // 1.000 under HALF_DOWN and then becomes "1". toPlainString keeps exponents out, so
            // 1.0E10 is written as 10000000000.
            val josnVal = numberObject.toString()
                .toBigDecimal().setScale(3, RoundingMode.HALF_DOWN)
                .toPlainString()
                .formatNumber()

            // The raw sink writes the digits unquoted, and closing it ends the value.
            writer.valueSink().writeUtf8(josnVal).close()
        }

        private fun String.formatNumber() = stripTrailingZeros(this)
    }
}
