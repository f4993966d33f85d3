// Stand-in for the RTC SDK's ChannelProfile: room profiles.
package com.ss.bytertc.engine.type;

public enum ChannelProfile {
    CHANNEL_PROFILE_COMMUNICATION, CHANNEL_PROFILE_GAME, CHANNEL_PROFILE_CHAT_ROOM
}
