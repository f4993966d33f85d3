/*
 * Holds one refund reason as a single non-null, mutable name in a Serializable data class.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class RefundReasonBean(
    var name:String,
) :Serializable {
}
