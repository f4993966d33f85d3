/*
 * Carries only an sn string and can be written by Java serialization.
 */
package com.valvodex.carrecordsdk.bean.event

import java.io.Serializable

data class PageStateRefreshEvent(val sn:String):Serializable {
}
