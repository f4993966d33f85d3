/*
 * Supplies a MediaSessionConnector with the media session's metadata. The caller pushes the item
 * now playing through updatePlayable. The connector calls getMetadata with the player. That call
 * joins the player's length with the item's id, title, artist, album and cover URL.
 */
package com.galnevex.businesssdk.player.core.exo;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;

import com.galnevex.businesssdk.player.entity.Playable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;

/**
 * Gives the media session the metadata of the item that plays now: title, artist, album, cover
 * and length.
 */
public class ExoMediaMetadataProvider implements MediaSessionConnector.MediaMetadataProvider {

    private final Context context;
    /**
     * Volatile because updatePlayable and getMetadata may run on different threads; the reader
     * sees the latest item set.
     */
    private volatile Playable playable;

    public ExoMediaMetadataProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public void updatePlayable(Playable playable) {
        this.playable = playable;
    }

    @Override
    public MediaMetadataCompat getMetadata(Player player) {
        // Read once, so the null check and the reads below all see the same item even if it
        // changes meanwhile.
        Playable current = playable;
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        long duration = player.getDuration();
        // The length is added only once the player knows it; before that the key is left out.
        if (duration != C.TIME_UNSET) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        }
        // With no item set, the metadata holds at most the duration.
        if (current != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, current.getId())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, current.getTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, current.getArtist())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, current.getAlbumTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, current.getImgUrl());
        }
        return builder.build();
    }
}
