/*
 * Maps each playback state to a fixed integer value.
 */
package com.base.module_common.ai.model

enum class PlayState(val value: Int) {
    PLAY(0), STOP_PLAY(1)
}
