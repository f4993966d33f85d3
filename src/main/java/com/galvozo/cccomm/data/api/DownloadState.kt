package com.galvozo.cccomm.data.api

/**
 * 歌曲下载状态
 */
enum class DownloadState(val rawValue: Byte) {
    /** 未下载 */
    NOT_DOWNLOADED(0x00),
    /** 需付费下载 */
    REQUIRE_PAYMENT(0x01),
    /** 下载中 */
    DOWNLOADING(0x02), 
    /** 已下载 */
    DOWNLOADED(0x03)
}
