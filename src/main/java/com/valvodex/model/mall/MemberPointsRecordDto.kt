/*
 * Serializable record of one points entry, with its timestamp kept as a string.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MemberPointsRecordDto(
    var id: String,
    var createTimestamp: String,
    var points: Int,
    var type: Int,
    var linkId: Long,
    var description: String
):Serializable{
}
