/*
 * Lambda-friendly callback that receives each item an event limiter emits.
 */
package com.calverex.smart.earphone.enhance.common.limiter

fun interface OnEventLimiterCallback {
    fun onDataEmit(data: Any)
}
