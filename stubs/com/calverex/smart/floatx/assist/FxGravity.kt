// Stand-in for the FloatingX library's corner a floating view starts at.
package com.calverex.smart.floatx.assist

import android.view.Gravity

enum class FxGravity(val value: Int) {
    LEFT_OR_TOP(Gravity.START or Gravity.TOP),
    RIGHT_OR_TOP(Gravity.END or Gravity.TOP),
    LEFT_OR_BOTTOM(Gravity.START or Gravity.BOTTOM),
    RIGHT_OR_BOTTOM(Gravity.END or Gravity.BOTTOM)
}
