/*
 * A data class with one mutable isChooseAll flag, which defaults to false when omitted.
 */
package com.valvodex.model.event

data class FileChooseAllEvent(
    var isChooseAll:Boolean = false)
