/*
 * Holds a single function string as the payload carried by AdEvent.
 */
package com.valvodex.model.analysis

data class AdPayLoad(
    val function:String,
)
