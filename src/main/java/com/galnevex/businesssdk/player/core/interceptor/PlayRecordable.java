package com.galnevex.businesssdk.player.core.interceptor;

import com.galnevex.businesssdk.player.entity.Playable;

/**
 * Records plays for the player service: a record starts when a track changes and is saved on
 * pause, stop, track change and completion. PlayerService.playRecordableClass picks the
 * implementation; DefaultPlayRecordable records nothing.
 */
public interface PlayRecordable {

    /**
     * @param playTimeTotal  seconds actually listened to
     * @param progress       position in the track, in seconds
     * @param isDeleteUpload true when the track's record is finished and may be uploaded
     */
    void onRecordSave(int playTimeTotal, int progress, boolean isDeleteUpload);

    void onRecordStart(Playable playable, boolean isLocalPlay);

    class DefaultPlayRecordable implements PlayRecordable {
        @Override
        public void onRecordSave(int playTimeTotal, int progress, boolean isDeleteUpload) {
        }

        @Override
        public void onRecordStart(Playable playable, boolean isLocalPlay) {
        }
    }
}
