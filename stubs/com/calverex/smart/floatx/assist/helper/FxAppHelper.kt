// Stand-in for the FloatingX library's settings of an app-wide floating view: where it sits and under which tag it is installed.
package com.calverex.smart.floatx.assist.helper

import android.content.Context
import com.calverex.smart.floatx.assist.FxGravity
import com.calverex.smart.floatx.assist.FxScopeType

class FxAppHelper private constructor(
    val context: Context?,
    val scopeType: FxScopeType,
    val gravity: FxGravity,
    val edgeOffset: Int,
    val enableEdgeAdsorption: Boolean,
    val offsetX: Float,
    val offsetY: Float,
    val tag: String
) {
    class Builder {
        private var context: Context? = null
        private var scopeType = FxScopeType.APP
        private var gravity = FxGravity.RIGHT_OR_BOTTOM
        private var edgeOffset = 0
        /**
         * Kept but never read in this stub, so no edge adsorption happens, unlike FloatingX, which
         * snaps a released floating view to an edge.
         */
        private var enableEdgeAdsorption = false
        private var offsetX = 0f
        private var offsetY = 0f
        private var tag = ""

        fun setContext(context: Context?) = apply { this.context = context }
        fun setScopeType(scopeType: FxScopeType) = apply { this.scopeType = scopeType }
        fun setGravity(gravity: FxGravity) = apply { this.gravity = gravity }
        fun setEdgeOffset(edgeOffset: Int) = apply { this.edgeOffset = edgeOffset }
        fun setEnableEdgeAdsorption(enable: Boolean) = apply { this.enableEdgeAdsorption = enable }
        fun setOffsetXY(x: Float, y: Float) = apply { offsetX = x; offsetY = y }
        fun setTag(tag: String) = apply { this.tag = tag }

        fun build() = FxAppHelper(context, scopeType, gravity, edgeOffset, enableEdgeAdsorption, offsetX, offsetY, tag)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
