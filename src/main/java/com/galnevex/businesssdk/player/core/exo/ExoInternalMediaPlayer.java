/*
 * Adapts ExoPlayer to the IMediaPlayer calls. The data source is only stored, and prepareAsync
 * turns it into a media item and starts preparation. Optionally, a MediaSessionConnector ties a
 * media session to the player, with a metadata provider filling in what the session shows.
 * Durations and positions come back in milliseconds as int. Volume and speed map onto ExoPlayer's
 * single volume and its playback parameters.
 */
package com.galnevex.businesssdk.player.core.exo;

import android.content.Context;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnevex.businesssdk.player.core.interceptor.PlayerInterceptor;
import com.galnevex.businesssdk.player.core.local.IMediaPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;

/**
 * IMediaPlayer on ExoPlayer, for streams the platform player cannot play (HLS). With a media
 * session, the session follows the player and shows the provider's metadata.
 */
public class ExoInternalMediaPlayer implements IMediaPlayer {

    private final ExoPlayer player;
    private final PlayerInterceptor interceptor;
    private String dataSource;

    public ExoInternalMediaPlayer(Context context, PlayerInterceptor interceptor, MediaSessionCompat mediaSession,
                                  ExoMediaMetadataProvider metadataProvider) {
        this.interceptor = interceptor;
        // Built on the main looper, so the player must be called from the main thread and its
        // events arrive there.
        this.player = new ExoPlayer.Builder(context.getApplicationContext())
                .setLooper(Looper.getMainLooper())
                .build();
        if (mediaSession != null) {
            // Without a session no connector is made and the player runs on its own.
            MediaSessionConnector connector = new MediaSessionConnector(mediaSession);
            if (metadataProvider != null) {
                connector.setMediaMetadataProvider(metadataProvider);
            }
            // The provider is set before the player, so the session's first metadata already comes
            // from it.
            connector.setPlayer(player);
        }
    }

    public PlayerInterceptor getInterceptor() {
        return interceptor;
    }

    @Override
    public void setDataSource(String path) {
        // Only stored; nothing is loaded until prepareAsync.
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        // Uses the path from the last setDataSource call, so that call must come first.
        player.setMediaItem(MediaItem.fromUri(dataSource));
        player.prepare();
    }

    @Override
    public void start() {
        player.play();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        // ExoPlayer's long milliseconds are cut down to int.
        return (int) player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        long duration = player.getDuration();
        // ExoPlayer reports TIME_UNSET while the length is unknown (before preparation or for a
        // live stream), and that case answers 0.
        return duration == C.TIME_UNSET ? 0 : (int) duration;
    }

    @Override
    public void setVolume(float left, float right) {
        // ExoPlayer has a single volume, so the louder channel wins: (0.2, 0.7) plays at 0.7.
        player.setVolume(Math.max(left, right));
    }

    @Override
    public void setSpeed(float speed) {
        // The one-argument PlaybackParameters keeps pitch at 1, so only the tempo changes.
        player.setPlaybackParameters(new PlaybackParameters(speed));
    }
}
