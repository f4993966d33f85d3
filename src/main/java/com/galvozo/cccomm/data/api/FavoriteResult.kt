package com.galvozo.cccomm.data.api

/**
 * 歌曲收藏结果
 */
enum class FavoriteResult(val rawValue: Byte) {
    /** 成功 */
    SUCCEED(0),
    /** 未登录 */
    NOT_LOGGED_IN(1),
    /** 收藏失败 */
    FAILED(2)
}
