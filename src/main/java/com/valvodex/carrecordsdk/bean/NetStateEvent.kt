/*
 * Event carrying a network type and status as integer codes; Serializable.
 */
package com.valvodex.carrecordsdk.bean

import java.io.Serializable

data class NetStateEvent(val netType:Int,val netStatus:Int) :Serializable
