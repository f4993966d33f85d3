package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.MusicControlPlayState

/**
 * Represents a request to change the play state of music.
 *
 * @property playState The new play state to set
 */
data class MusicStateControlPlayState(val playState: MusicControlPlayState) : CommandListener
