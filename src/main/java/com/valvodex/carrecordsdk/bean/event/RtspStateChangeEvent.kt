/*
 * isStartRtsp is a var and can change, while curSelectPageIndex stays fixed.
 */
package com.valvodex.carrecordsdk.bean.event

data class RtspStateChangeEvent(var isStartRtsp:Boolean,val curSelectPageIndex:Int) {
}
