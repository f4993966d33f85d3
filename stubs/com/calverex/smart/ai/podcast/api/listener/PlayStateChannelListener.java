// Stand-in for the AI podcast bundle's player listener of a container channel: also told each state change
// with its data.
package com.calverex.smart.ai.podcast.api.listener;

public interface PlayStateChannelListener extends PlayStateListener {
    void onStateChanged(int state, String data);
}
