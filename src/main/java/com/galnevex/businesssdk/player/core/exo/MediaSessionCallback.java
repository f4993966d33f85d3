/*
 * Session callback that forwards play, pause, skips and the play/pause media key as command
 * strings through CommandFactory, so the app's command handling rather than the player acts on
 * them. Seeking differs: it pauses through a command and then seeks the held SimpleExoPlayer
 * directly.
 */
package com.galnevex.businesssdk.player.core.exo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.galnevex.businesssdk.player.command.CommandFactory;
import com.galnevex.businesssdk.utils.Logger;

/**
 * Implementation of the {@link android.support.v4.media.session.MediaSessionCompat.Callback} that
 * forwards media session controls as player commands.
 */
public class MediaSessionCallback extends MediaSessionCompat.Callback {
    private final SimpleExoPlayer mPlayer;
    private final Context mContext;

    public MediaSessionCallback(Context context, SimpleExoPlayer player) {
        this.mContext = context;
        this.mPlayer = player;
    }

    private void togglePlayPause() {
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.toggle");
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        Logger.i("MediaSessionCallback", "onMediaButtonEvent ");
        final KeyEvent ke = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the key-down of PLAY_PAUSE is handled here, so one press toggles once; the key-up
        // and other keys go to the base class, which may map them to onPlay, onPause or the skip
        // methods.
        if (ke != null && ke.getAction() == KeyEvent.ACTION_DOWN && ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            togglePlayPause();
            return true;
        }
        return super.onMediaButtonEvent(mediaButtonEvent);
    }

    @Override
    public void onPause() {
        Logger.i("MediaSessionCallback", "onPause ");
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.pause");
    }

    @Override
    public void onPlay() {
        Logger.i("MediaSessionCallback", "onPlay ");
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.play");
    }

    @Override
    public void onSeekTo(long position) {
        // Pause before seeking
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.pause");
        // Clamps to the known range: with a 60000 ms duration, 75000 becomes 60000 and -500
        // becomes 0; with an unknown duration only the lower bound applies.
        long duration = mPlayer.getDuration();
        if (duration != C.TIME_UNSET) {
            position = Math.min(position, duration);
        }
        position = Math.max(position, 0);

        Logger.i("MediaSessionCallback", "onSeekTo, seek position = " + position);

        mPlayer.seekTo(position);
    }

    @Override
    public void onSkipToNext() {
        super.onSkipToNext();
        Logger.i("MediaSessionCallback", "onSkipToNext ");
        // The command, not the player, moves to the next item.
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.next");
    }

    @Override
    public void onSkipToPrevious() {
        super.onSkipToPrevious();
        Logger.i("MediaSessionCallback", "onSkipToPrevious ");
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.pre");
    }

}
