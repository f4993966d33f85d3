/*
 * Queue navigation for the MediaSessionConnector that advertises previous, next and play/pause and
 * turns skip requests into app commands sent through CommandFactory instead of moving the player
 * within its timeline. No queue is tracked: the active item id is always 0, and timeline changes,
 * skips to a queue item and custom commands only log or do nothing.
 */
package com.galnevex.businesssdk.player.core.exo;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.galnevex.businesssdk.player.command.CommandFactory;
import com.galnevex.businesssdk.utils.Logger;

public class ExoQueueNavigator implements MediaSessionConnector.QueueNavigator {
    private final Context mContext;

    public ExoQueueNavigator(Context context) {
        mContext = context;
    }

    @Override
    public void onTimelineChanged(Player player) {
    }

    @Override
    public long getSupportedQueueNavigatorActions(@Nullable Player player) {
        // These flags are reported whatever the player state, so session controllers always offer
        // the skip buttons.
        return PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_PLAY_PAUSE;
    }

    @Override
    public long getActiveQueueItemId(@Nullable Player player) {
        return 0L;
    }

    @Override
    public void onSkipToPrevious(Player player) {
        Logger.v("ExoQueueNavigator", "onSkipToPrevious");
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.pre");
    }

    @Override
    public void onSkipToQueueItem(Player player, long id) {
        Logger.v("ExoQueueNavigator", "onSkipToQueueItem: " + id);
    }

    @Override
    public void onSkipToNext(Player player) {
        Logger.v("ExoQueueNavigator", "onSkipToNext");
        CommandFactory.getInstance(mContext).sendCommand("com.fmxos.player.next");
    }

    @Override
    public boolean onCommand(Player player, String command, @Nullable Bundle extras, @Nullable ResultReceiver cb) {
        Logger.v("ExoQueueNavigator", "onCommand: "+command);
        // Returning false tells the connector this navigator did not handle the command.
        return false;
    }
}
