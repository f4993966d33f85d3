package com.calverex.smart.plugin.tuniaiassistantmanager.dbmanager.text

/**
 * One record of the AI assistant's history: a message the user sent (source 1) or one the service
 * answered (source 2), of a request, kept per user and home.
 */
class ThingAIHistory(
    var primaryId: Long?,
    var code: String?,
    var message: String?,
    var requestId: String?,
    var userId: String?,
    var homeId: Long?,
    var source: Int?,
    var data: String?,
    var createTime: Long?,
    var updateTime: Long?,
    var type: String?,
    var channel: String?,
    var options: String?,
    var session: String?
) {
    companion object {
        const val SOURCE_SEND = 1
        const val SOURCE_RECEIVE = 2

        /** A record of a message the user sent. */
        fun createSendMessageObj(
            code: String?, message: String?, requestId: String?, userId: String?, homeId: Long?,
            data: String?, createTime: Long?, updateTime: Long?, type: String?, channel: String?,
            options: String?, session: String?
        ): ThingAIHistory = ThingAIHistory(
            null, code, message, requestId, userId, homeId, SOURCE_SEND, data, createTime, updateTime,
            type, channel, options, session
        )
    }
}
