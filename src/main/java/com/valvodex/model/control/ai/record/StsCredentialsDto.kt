package com.valvodex.model.control.ai.record

/**
 * STS 临时密钥
 */
data class StsCredentialsDto(
    val accessKeyId: String,              //临时AccessKey ID
    val accessKeySecret: String,          //临时AccessKey Secret。
    val securityToken: String,            //安全令牌。
)
