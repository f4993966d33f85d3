package com.base.module_common.ai.model

/**
 * 聊天配置类
 * @property parameters 配置参数键值对
 */
data class ChatConfig(
    val parameters : Map<String,String>// 参数键值对
)
