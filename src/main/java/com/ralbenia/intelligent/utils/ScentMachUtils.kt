/*
 * Converts scent values between two scales in both directions, and the Boolean position picks
 * multiplying (true) or dividing (false) by a fixed factor. The Float variant uses 0.5, the Double
 * variant 0.3 and the Int variant 5, while transformScentLevel scales only the part above 10. The
 * BigDecimal variants show the exception in a toast and return 1 when they fail.
 */
package com.ralbenia.intelligent.utils

import android.util.Log
import com.hjq.toast.ToastUtils
import java.math.BigDecimal
import java.math.MathContext

class ScentMachUtils {

    companion object {
        fun transformScentFloat(value: Float, position: Boolean): Float {
            try {
                return if (position) {
                    // BigDecimal is built from the decimal string instead of the binary float,
                    // which keeps 0.5 exact, so 3.0 maps to 1.5 with true and to 6.0 with false.
                    BigDecimal(value.toString()).multiply(BigDecimal(0.5.toString())).toFloat()
                } else {
                    Log.e("transformScentV",BigDecimal(value.toString()).divide(BigDecimal(0.5.toString())).toDouble().toString())
                    BigDecimal(value.toString()).divide(BigDecimal(0.5.toString())).toFloat()
                }
            } catch (e: Exception) {
                ToastUtils.show(e.toString())
                return 1f
            }

        }

        fun transformScentInt(value: Int, position: Boolean): Int {
            if (position) {
                return value * 5
            }else{
                try {
                    // Going down truncates, so 12 becomes 2. Going back up gives 10, and the 2
                    // lost units are not recovered.
                    return value / 5
                } catch (e: Exception) {
                    ToastUtils.show(e.toString())
                    return 1
                }
            }

        }

        fun transformScentLevel(value: Int, position: Boolean): Int {
            if (position) {
                if (value>10){
                    // Values up to 10 pass through unchanged. Above 10, each step counts as five,
                    // so 12 becomes 20.
                    return (value-10)*5+10
                }
            }else{
                if (value>10){
                    try {
                        // The inverse truncates the excess, so 20 returns to 12 and 23 also gives
                        // 12.
                        return 10+(value-10)/5
                    } catch (e: Exception) {
                        ToastUtils.show(e.toString())
                        return 1
                    }
                }
            }
            return value

        }

        /**
         * BigDecimal.divide uses MathContext.DECIMAL64, so a non-terminating quotient such as
         * 1.0/0.3 is rounded to double precision. 0.9/0.3 gives 3.
         */
        fun transformScentDouble(value: Double, position: Boolean): Double {
            try {
                return if (position) {
                    BigDecimal(value.toString()).multiply(BigDecimal(0.3.toString())).toDouble()
                } else {
                    Log.e("transformScentV",BigDecimal(value.toString()).divide(BigDecimal(0.3.toString()), MathContext.DECIMAL64).toDouble().toString())
                    BigDecimal(value.toString()).divide(BigDecimal(0.3.toString()), MathContext.DECIMAL64).toDouble()
                }
            } catch (e: Exception) {
                ToastUtils.show(e.toString())
                return 1.0
            }

        }
    }

}
