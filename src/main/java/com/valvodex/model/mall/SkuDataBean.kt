/*
 * Wraps one nullable integer id; data class equality compares only that id.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class SkuDataBean(var id:Int?
):Serializable {
}
