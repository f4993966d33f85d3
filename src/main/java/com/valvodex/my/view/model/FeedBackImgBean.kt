/*
 * Serializable description of one feedback attachment, an image or a video.
 */
package com.valvodex.my.view.model

import java.io.Serializable

data class FeedBackImgBean(
    var path: String?,
    var isVideo: Boolean = false,
    var preViewPath: String? = null,
    var remoteUrl: String? = null,
    var isLast: Boolean = false
) : Serializable
