package com.calverex.smart.earphone.enhance.aistream.bean

import com.calverex.sdk.aistream.bean.ThingAgentTokenInfo

/**
 * 用于存储会话池中每个会话条目的数据类。
 *
 * @property clientSessionId 客户端为该会话条目生成的唯一 ID。是池中条目的主要标识符。
 * @property agentTokenInfo 该会话关联的云端代理令牌信息。
 * @property isInUse 标记此条目当前是否正被一个客户端事件会话使用。
 * @property associatedClientEventId 如果正在使用，则为处理的事件流的客户端 ID。
 * @property creationTimestamp 该条目创建时的系统时间（毫秒）。
 * @property lastUsedTimestamp 该条目上次被分配或释放时的系统时间（毫秒）。
 */
data class SessionPoolEntry(
    val clientSessionId: String, // 客户端生成的唯一ID
    val agentTokenInfo: ThingAgentTokenInfo,
    var isInUse: Boolean = false,
    var associatedClientEventId: String? = null,
    val creationTimestamp: Long = System.currentTimeMillis(),
    var lastUsedTimestamp: Long = System.currentTimeMillis()
)
