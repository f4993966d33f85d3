// Stand-in for the AI-stream native layer's session request: the session id, the agent, the user data, the cache folder and whether data channels are reused.
package com.calverex.smart.android.aistream.business

import com.calverex.smart.android.aistream.bean.AgentInfo

class SessionCreateRequest(
    val sessionId: String,
    val agentInfo: AgentInfo,
    val userData: String?,
    val fileDir: String?,
    val reuseDataChannel: Boolean
)
