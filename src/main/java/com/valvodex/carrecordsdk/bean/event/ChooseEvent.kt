/*
 * Holds a selection state and file type together, and is Serializable for Java serialization.
 */
package com.valvodex.carrecordsdk.bean.event

import java.io.Serializable

data class ChooseEvent(val chooseState:Int,val curFileType: Int) : Serializable
