/*
 * Wraps one MediaSessionCompat so system media controls can reach the player. The constructor
 * routes hardware media buttons to MediaButtonIntentReceiver and, when a launch Intent exists,
 * sets the app launch as the session activity. updateMetaData pushes a title and a play or pause
 * state read from FxPlayerManager, and release tears the session down.
 */
package com.galnevex.businesssdk.player.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.galnevex.businesssdk.player.core.local.FxPlayerManager;
import com.galnevex.businesssdk.player.core.local.MediaButtonIntentReceiver;
import com.galnevex.businesssdk.player.util.LaunchIntent;

public class HimalayaMediaSessionManager {

    private final Context mContext;
    private MediaSessionCompat mMediaSession;

    public HimalayaMediaSessionManager(Context context) {
        // The application context is kept for later player lookups, while the passed context
        // itself still builds the session and pending intents.
        mContext = context.getApplicationContext();
        mMediaSession = new MediaSessionCompat(context, "MediaSessionManager");
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
        Intent mediaButtonIntent = new Intent(context, MediaButtonIntentReceiver.class);
        mediaButtonIntent.setAction(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mediaButtonIntent.putExtra(Intent.EXTRA_PACKAGE_NAME, context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated construction reuse one broadcast
        // PendingIntent and refresh its extras; FLAG_IMMUTABLE keeps receivers from altering it.
        PendingIntent mbrIntent = PendingIntent.getBroadcast(
                context, 0, mediaButtonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mMediaSession.setMediaButtonReceiver(mbrIntent);
        Intent launchIntent = LaunchIntent.get(context);
        // Without a launch Intent the session is left with no session activity.
        if (launchIntent != null) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent intent = PendingIntent.getActivity(context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mMediaSession.setSessionActivity(intent);
        }

    }

    public MediaSessionCompat getMediaSession() {
        return mMediaSession;
    }

    public void release() {
        // The null check lets release run more than once; afterwards getMediaSession returns null.
        if (mMediaSession != null) {
            mMediaSession.setActive(false);
            mMediaSession.release();
            mMediaSession = null;
        }
    }

    public void updateMetaData(String title) {
        // Duration is a fixed 100 and the state below always reports position 0 at normal speed,
        // so controllers see no real progress.
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 100);
        mMediaSession.setMetadata(builder.build());
        // Play versus pause is read at call time and the playback state is set only here, so the
        // session shows the state as of the last call.
        boolean playing = FxPlayerManager.getInstance(mContext).isPlaying();
        int state = playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_SEEK_TO |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(state, 0, 1.0f)
                .build();
        mMediaSession.setPlaybackState(playbackState);
    }
}
