/*
 * Mutable record of one power-usage entry: account owner and user, device identifiers, start
 * timestamp, electricity used and duration.
 */
package com.valvodex.model.control

data class PageData(
    var accountOwner: String,//账号拥有者昵称
    var accountOwnerId: Long,//账号拥有者Id
    var accountUser: String,//账号使用者昵称
    var accountUserId: Long,//账号使用者Id
    var electricity: Double, // 单次用电量
    var model: String,
    var serial: String,
    var sn: String,
    var startTimestamp: Long,
    var time: Int // 用电时间
) {
    /**
     * No-arg form that fills every field with an empty string or zero.
     */
    constructor(
    ) : this("", 0L, "", 0L, 0.0, "", "", "", 0L, 0)
}
