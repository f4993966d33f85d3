/*
 * Declares every call the player service offers its clients. The calls fall into groups: playlist
 * content and paging, transport, position and duration, main and per-sleep-sound volume, speed,
 * device mute, audio focus, and the listener and interceptor that receive callbacks. Every method
 * declares RemoteException, as binder interfaces must. The nested Stub only links an
 * implementation to its binder for callers in the same process; it has no transaction handling, so
 * the calls reach the implementation only as direct Java calls.
 */
package com.galnevex.businesssdk.player;

import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.PlaylistPage;
import com.galnevex.businesssdk.player.entity.SleepPlayInfo;

import java.util.List;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the player service (PlayerService): playlist, transport, volume, speed, sleep sounds and audio focus.
 * The player service runs in the app's own process, so Stub serves local binding only: asInterface
 * answers the object itself for a binder of this process and null for any other.
 */
public interface IAidlPlayerService extends IInterface {

    void addMediaSource(SleepPlayInfo sleepPlayInfo) throws RemoteException;

    void addPlaylist(boolean isReplace, List<Playable> playables) throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    int getCurrentPlayDuration() throws RemoteException;

    int getCurrentPlayProgress() throws RemoteException;

    Playable getCurrentPlayable() throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    Playable getNextPlayable() throws RemoteException;

    PlaybackMode getPlaybackMode() throws RemoteException;

    List<Playable> getPlaylist() throws RemoteException;

    int getPlaylistSize() throws RemoteException;

    Playable getPrePlayable() throws RemoteException;

    float getSpeed() throws RemoteException;

    float getVolume() throws RemoteException;

    float getVolumeWithIndex(int index) throws RemoteException;

    boolean isDeviceMuted() throws RemoteException;

    boolean isPlayDuration() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void next() throws RemoteException;

    void pause() throws RemoteException;

    void play() throws RemoteException;

    void prev() throws RemoteException;

    void releasePlayer() throws RemoteException;

    void removeAllMediaSource() throws RemoteException;

    void removeMediaSource(int id) throws RemoteException;

    void seekTo(int msec) throws RemoteException;

    void setDeviceMuted(boolean isMute) throws RemoteException;

    void setIInterceptor(IAIDLInterceptor interceptor) throws RemoteException;

    void setListener(IAidlPlayerListener listener) throws RemoteException;

    void setPlaybackMode(PlaybackMode playbackMode) throws RemoteException;

    void setPlaylist(List<Playable> playables, PlaylistPage playlistPage, String type, byte enterType) throws RemoteException;

    void setPlaylistOnly(List<Playable> playables) throws RemoteException;

    void setSpeed(float speed) throws RemoteException;

    void setSpeedWithSetting(float speed, boolean isSetting) throws RemoteException;

    void setVolume(float left, float right) throws RemoteException;

    void setVolumeWithIndex(int index, float left, float right) throws RemoteException;

    void skipTo(int index, boolean isPlayEver) throws RemoteException;

    void stop() throws RemoteException;

    boolean toggle() throws RemoteException;

    String getCurrentAlbumTag() throws RemoteException;

    PlaylistPage getCurrentPlaylistPage() throws RemoteException;

    byte getCurrentType() throws RemoteException;

    boolean abandonAudioFocus() throws RemoteException;

    boolean requestAudioFocus() throws RemoteException;

    /**
     * A service implementation extends this class and supplies every method of the interface; Stub
     * adds only the binder plumbing.
     */
    abstract class Stub extends Binder implements IAidlPlayerService {
        private static final String DESCRIPTOR = "com.galnevex.businesssdk.player.IAidlPlayerService";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder finds
            // it again.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Answers null for a null binder and for any binder whose local interface under DESCRIPTOR
         * is missing or of another type. No proxy is built, so a binder from another process also
         * yields null.
         */
        public static IAidlPlayerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finds the object that a Stub constructor attached under the same descriptor string.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAidlPlayerService ? (IAidlPlayerService) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it is its own binder.
            return this;
        }
    }
}
