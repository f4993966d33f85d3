/*
 * Serializable holder for a member's level, level points and point total.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MemberPointsDto(var level:String,var levelPoints:Int,var points:Int):Serializable{
}
