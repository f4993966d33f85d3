/*
 * Holds the outcome of an album permission check, a granted flag, the album id and a message,
 * built through three factory functions.
 */
package com.galnevex.businesssdk.service

/**
 * 鉴权结果数据类
 */
data class AuthResult(
    val hasPermission: Boolean,
    val albumId: Long,
    val message: String
) {
    companion object {
        fun authorized(albumId: Long, message: String = "有权限访问"): AuthResult {
            return AuthResult(true, albumId, message)
        }
        
        fun denied(albumId: Long, message: String = "无权限访问"): AuthResult {
            return AuthResult(false, albumId, message)
        }
        
        /**
         * Same shape as denied, with hasPermission false, but the caller must supply the message
         * because there is no default.
         */
        fun error(albumId: Long, message: String): AuthResult {
            return AuthResult(false, albumId, message)
        }
    }
}
