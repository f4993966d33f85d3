/*
 * Most PlayerEngine calls go straight to the FxPlayerManager singleton taken in the constructor.
 * play, pause and stop also handle audio focus through the AudioHelper given by setAudioFocus, if
 * there is one. A private SessionListener attached to the player turns track events into media
 * session metadata, playback state and the notification title, all through updateSession. A
 * class-wide field keeps only the newest engine's session listener attached. The service's own
 * listener goes in through setListener, which swaps out the one it set before.
 */
package com.galnevex.businesssdk.player.core.local;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.galnevex.businesssdk.player.IAIDLInterceptor;
import com.galnevex.businesssdk.player.core.PlayerEngine;
import com.galnevex.businesssdk.player.core.PlayerListener;
import com.galnevex.businesssdk.player.core.exo.ExoMediaMetadataProvider;
import com.galnevex.businesssdk.player.core.interceptor.PlayerInterceptor;
import com.galnevex.businesssdk.player.core.notification.PlayerNotificationHelper;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.SleepPlayInfo;
import com.galnevex.businesssdk.player.util.AudioHelper;

import java.util.List;

/**
 * The player service's engine. It drives the app's one player, FxPlayerManager, so the service,
 * its notification and media buttons act on what the app plays; it keeps the media session and
 * the notification in step with the player and takes audio focus when playback starts.
 */
public class PlayerEngineImpl implements PlayerEngine {

    /**
     * The player is a process-wide singleton, so other code can change its playlist or state
     * without going through this engine; the session listener still hears those changes.
     */
    private final FxPlayerManager player;
    private final MediaSessionCompat mediaSession;
    private final PlayerInterceptor playerInterceptor;
    private final PlayerNotificationHelper notificationHelper;
    private final ExoMediaMetadataProvider metadataProvider;
    private final PlayerListener sessionListener = new SessionListener();
    /**
     * This is the session listener of the most recently built engine. It is shared across
     * instances because the player they drive is shared.
     */
    private static PlayerListener activeSessionListener;
    /**
     * This is set by setListener and stays null until then; it is kept only so the next call can
     * detach it.
     */
    private PlayerListener listener;
    /**
     * While this is null, play, pause and stop skip focus handling entirely.
     */
    private AudioHelper audioFocus;
    private IAIDLInterceptor aidlInterceptor;

    public PlayerEngineImpl(Context context, MediaSessionCompat mediaSession, PlaybackMode playbackMode,
                            PlayerInterceptor playerInterceptor, PlayerNotificationHelper notificationHelper,
                            ExoMediaMetadataProvider metadataProvider) {
        this.player = FxPlayerManager.getInstance(context);
        this.mediaSession = mediaSession;
        this.playerInterceptor = playerInterceptor;
        this.notificationHelper = notificationHelper;
        this.metadataProvider = metadataProvider;
        // The saved mode applies only while the app's player holds no playlist yet, so starting
        // the service does not change the mode of what is playing.
        if (player.getPlaylistSize() == 0) {
            player.setPlaybackMode(playbackMode);
        }
        // The static field is read and written under the class lock. Without the lock, two engines
        // built at once could each miss the other's listener and leave both attached, so every
        // event would update two sessions.
        synchronized (PlayerEngineImpl.class) {
            if (activeSessionListener != null) {
                player.removeListener(activeSessionListener);
            }
            activeSessionListener = sessionListener;
            player.addListener(sessionListener);
        }
    }

    public void setAudioFocus(AudioHelper audioFocus) {
        this.audioFocus = audioFocus;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    @Override
    public void prev() {
        player.prev();
    }

    @Override
    public void play() {
        // Focus is requested before the player starts, so other audio is asked to yield before
        // sound begins.
        if (audioFocus != null) {
            audioFocus.requestFocus();
        }
        player.play();
    }

    @Override
    public void pause() {
        if (audioFocus != null) {
            // The pause is marked as the user's before the player pauses. Focus is kept, unlike in
            // stop.
            audioFocus.setIsUserPause(true);
        }
        player.pause();
    }

    @Override
    public void next() {
        player.next();
    }

    @Override
    public void seekTo(int position) {
        player.seekTo(position);
    }

    @Override
    public void seekToId(String trackId) {
        player.seekToId(trackId);
    }

    @Override
    public void skipTo(int progress, boolean autoPlay) {
        player.skipTo(progress, autoPlay);
    }

    /**
     * Returns the new state: for example, while the player is playing this calls pause() and
     * returns false. Going through this class's play() and pause(), rather than the player's,
     * keeps the focus handling.
     */
    @Override
    public boolean toggle() {
        if (player.isPlaying()) {
            pause();
            return false;
        }
        play();
        return true;
    }

    @Override
    public void stop() {
        // Focus is given up only after the player has stopped.
        player.stop();
        if (audioFocus != null) {
            audioFocus.abandonFocus();
        }
    }

    @Override
    public List<SleepPlayInfo> removeMediaSource(int removeIndex) {
        return player.removeMediaSource(removeIndex);
    }

    @Override
    public List<SleepPlayInfo> addMediaSource(SleepPlayInfo mediaSource) {
        return player.addMediaSource(mediaSource);
    }

    @Override
    public void removeAllMediaSource() {
        player.removeAllMediaSource();
    }

    @Override
    public void setListener(PlayerListener listener) {
        // Only one service listener is attached at a time. Passing the listener already set
        // detaches it and attaches it again, so it is never registered twice.
        if (this.listener != null) {
            player.removeListener(this.listener);
        }
        this.listener = listener;
        player.addListener(listener);
    }

    @Override
    public void setPlaylist(List<Playable> paramList) {
        player.setPlaylistOnly(paramList);
    }

    @Override
    public void addPlaylist(boolean append, List<Playable> paramList) {
        player.addPlaylist(append, paramList);
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        return player.getPlaybackMode();
    }

    @Override
    public void setPlaybackMode(PlaybackMode playbackMode) {
        player.setPlaybackMode(playbackMode);
    }

    @Override
    public Playable getPrePlayable() {
        return player.getPrePlayable();
    }

    @Override
    public Playable getCurrentPlayable() {
        return player.getCurrentPlayable();
    }

    @Override
    public Playable getNextPlayable() {
        return player.getNextPlayable();
    }

    @Override
    public int getCurrentPlayProgress() {
        return player.getCurrentPlayProgress();
    }

    @Override
    public int getCurrentPlayDuration() {
        return player.getCurrentPlayDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public boolean isPlayDuration() {
        return player.isPlayDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getPlaylistSize() {
        return player.getPlaylistSize();
    }

    @Override
    public List<Playable> getPlaylist() {
        return player.getPlaylist();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setDeviceMuted(boolean muted) {
        player.setDeviceMuted(muted);
    }

    @Override
    public boolean isDeviceMuted() {
        return player.isDeviceMuted();
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    public void setVolumeWithIndex(int index, float leftVolume, float rightVolume) {
        player.setVolumeWithIndex(index, leftVolume, rightVolume);
    }

    @Override
    public float getVolumeWithIndex(int index) {
        return player.getVolumeWithIndex(index);
    }

    @Override
    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    /** isSetting also keeps the speed in the player settings. */
    public void setSpeed(float speed, boolean isSetting) {
        player.setSpeed(speed, isSetting);
    }

    @Override
    public float getSpeed() {
        return player.getSpeed();
    }

    @Override
    public void setIInterceptor(IAIDLInterceptor interceptor) {
        this.aidlInterceptor = interceptor;
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * Metadata and the notification title change only when a playable is given. With null, as
     * after the list completes, the session keeps its last metadata and only the playback state
     * changes. Duration is taken from the playable in seconds and scaled to milliseconds, so 245
     * becomes 245000.
     */
    private void updateSession(Playable playable, boolean playing) {
        if (metadataProvider != null && playable != null) {
            metadataProvider.updatePlayable(playable);
        }
        if (mediaSession != null) {
            if (playable != null) {
                mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, playable.getId())
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, playable.getTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, playable.getArtist())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, playable.getAlbumTitle())
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playable.getDuration() * 1000L)
                        .build());
            }
            // The state is rebuilt on every call from the player's current progress and speed. A
            // speed of 0 or less is reported as 1, so 0 becomes 1f and 1.5 stays 1.5.
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_PAUSE
                            | PlaybackStateCompat.ACTION_SEEK_TO
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                    .setState(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                            player.getCurrentPlayProgress(), player.getSpeed() > 0 ? player.getSpeed() : 1f)
                    .build());
            // The session is switched on only when playback starts and is never switched off here,
            // so it stays active after a pause.
            if (playing) {
                mediaSession.setActive(true);
            }
        }
        if (notificationHelper != null && playable != null) {
            notificationHelper.updateNotificationTitle(playable.getTitle());
        }
    }

    /** Keeps the media session and the notification in step with the player. */
    private class SessionListener implements PlayerListener {
        /**
         * Each event re-reads the current playable from the player rather than keeping its own
         * copy.
         */
        @Override
        public boolean onTrackStart() {
            updateSession(player.getCurrentPlayable(), true);
            return true;
        }

        @Override
        public void onTrackPause() {
            updateSession(player.getCurrentPlayable(), false);
        }

        @Override
        public void onTrackStop() {
            updateSession(player.getCurrentPlayable(), false);
        }

        @Override
        public boolean onTrackCompletion() {
            return true;
        }

        /**
         * A null playable leaves metadata and the notification as they were and reports the state
         * as paused.
         */
        @Override
        public void onListCompletion() {
            updateSession(null, false);
        }

        /**
         * isPlayEver is passed as the playing flag, so a change that does not start playback shows
         * as paused.
         */
        @Override
        public void onTrackChanged(Playable playable, boolean isPlayEver) {
            updateSession(playable, isPlayEver);
        }

        /**
         * Progress and buffering updates are ignored, so the session's position is refreshed only
         * on the other events.
         */
        @Override
        public void onTrackProgress(int bufferPercent, int seconds) {
        }

        @Override
        public void onTrackBuffering(int percent) {
        }

        /**
         * A stream error is shown to the session as paused, with the current track's metadata.
         */
        @Override
        public void onTrackStreamError(int what, int extra) {
            updateSession(player.getCurrentPlayable(), false);
        }
    }
}
