// Stand-in for the RTC SDK's RTCRoomConfig: how a room is joined.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.type.ChannelProfile;

public class RTCRoomConfig {
    public final ChannelProfile profile;
    public final boolean isAutoPublish;
    public final boolean isAutoSubscribeAudio;
    public final boolean isAutoSubscribeVideo;
    public final boolean isPublishAudio;

    public RTCRoomConfig(ChannelProfile profile, boolean isAutoPublish, boolean isAutoSubscribeAudio,
                         boolean isAutoSubscribeVideo, boolean isPublishAudio) {
        this.profile = profile;
        this.isAutoPublish = isAutoPublish;
        this.isAutoSubscribeAudio = isAutoSubscribeAudio;
        this.isAutoSubscribeVideo = isAutoSubscribeVideo;
        this.isPublishAudio = isPublishAudio;
    }
}
