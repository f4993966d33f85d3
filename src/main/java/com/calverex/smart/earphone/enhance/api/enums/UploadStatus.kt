/*
 * Defines upload lifecycle states keyed by integer code, with a strict lookup and a defaulting
 * lookup.
 */
package com.calverex.smart.earphone.enhance.api.enums

enum class UploadStatus(val code: Int) {
    UN_KNOWN(-1),    // 未知
    WAITING(0),      // 等待中
    UPLOADING(1),    // 上传中
    COMPLETED(2),    // 已完成
    FAILED(3),       // 失败
    CANCELLED(4);    // 已取消

    companion object {
        /**
         * Searches entries linearly and returns null for any code outside -1..4, such as 9.
         */
        fun fromCode(code: Int): UploadStatus? = UploadStatus.entries.find { it.code == code }

        /**
         * 根据代码获取状态，如果找不到则返回默认状态 WAITING
         */
        fun fromCodeOrDefault(code: Int, default: UploadStatus = WAITING): UploadStatus {
            // The default is WAITING rather than UN_KNOWN, so an unmatched code like 9 reads as
            // waiting unless the caller passes another default.
            return fromCode(code) ?: default
        }
    }
}
