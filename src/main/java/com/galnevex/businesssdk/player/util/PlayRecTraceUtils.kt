/*
 * Keeps recommendation trace strings for the current album and a matching set for the previous
 * album, all empty at start. The setters are private, so other code can only read them.
 */
package com.galnevex.businesssdk.player.util

object PlayRecTraceUtils {
    var recSrc: String = ""
        private set
    var recTrack: String = ""
        private set
    var ubtTraceId: String = ""
        private set
    var moduleName: String = ""
        private set
    var albumId: String = ""
        private set

    // 上一个专辑的推荐追踪信息
    var lastRecSrc: String = ""
        private set
    var lastRecTrack: String = ""
        private set
    var lastUbtTraceId: String = ""
        private set
    var lastModuleName: String = ""
        private set
    var lastAlbumId: String = ""
        private set
}
