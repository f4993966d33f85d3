package com.valvodex.model.event

/**
 * 跳转Ai相关页面
 */
data class JumpAiEvent(var mac:String,var model: String,var type:String)
