/*
 * Event bundling a player type code, the play state and the current playable item.
 */
package com.ralbenia.intelligent.view.activity.xmly

import com.galnevex.businesssdk.player.entity.Playable

data class XMLYPlayerTypeEvent(
    var type: Int,
    var isPlaying: Boolean,
    var playable: Playable?
)
