/*
 * Carries a serializable usage-time report with four required, mutable fields.
 */
package com.valvodex.model.control.ai

import java.io.Serializable

data class UseTimeRecordParamBean(
    var model: String,
    var sn: String,
    var tranType: Int,
    var useTime: Long
) : Serializable {
}
