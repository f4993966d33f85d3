package com.galvozo.cccomm.data.api

/**
 * 播放哪类歌单的歌曲
 */
enum class PlayListType(val type: Byte) {
    /** 正在播放 */
    PLAYING(0),

    /** 最近播放 */
    RECENT(1),

    /** 我的收藏 */
    FAVORITE(2),

    /** 本地乐库 */
    LOCAL(3),

    /** 猜你喜欢 */
    GUESS_YOU_LIKE(4),

    /** 每日30首 */
    EVERYDAY_30(5)
}
