/*
 * Five required fields: function, Int code, aiToken, message and roomId strings.
 */
package com.valvodex.model.analysis

data class AiAnalyseMessage(
    val function:String,
    val code:Int,
    val aiToken:String,
    val message:String,
    val roomId:String
)
