// Stand-in for the AI-stream native layer's agent description handed in when a session is created: the agent token and its data channels.
package com.calverex.smart.android.aistream.bean

class BizConfig(val bizCode: Long, val sendData: Array<String>, val revData: Array<String>)

class AgentInfo(val agentToken: String?, val bizConfig: BizConfig)
