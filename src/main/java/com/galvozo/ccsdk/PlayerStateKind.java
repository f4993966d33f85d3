/*
 * The three player states: play, favorite and download.
 */
package com.galvozo.ccsdk;

public enum PlayerStateKind {
    PLAY_STATE, FAVORITE_STATE, DOWNLOAD_STATE
}
