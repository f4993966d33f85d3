/*
 * Event carrying playback progress, the play state and the current playable item.
 */
package com.ralbenia.intelligent.view.activity.xmly

import com.galnevex.businesssdk.player.entity.Playable

data class XMLYProgressEvent(
    var progress: Int,
    var isPlaying: Boolean,
    var playable: Playable?

)
