// Stand-in for the iPlayer video player library bundled in the car recorder SDK: the states a player passes through.
package com.valvodex.carrecordsdk.iplayer.model;

public enum PlayerState {
    STATE_RESET,
    STATE_PREPARE,
    STATE_BUFFER,
    STATE_START,
    STATE_PLAY,
    STATE_ON_PLAY,
    STATE_PAUSE,
    STATE_ON_PAUSE,
    STATE_STOP,
    STATE_COMPLETION,
    STATE_ERROR,
    STATE_DESTROY
}
