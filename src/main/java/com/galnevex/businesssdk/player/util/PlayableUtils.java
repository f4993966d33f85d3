/*
 * Turns server Track lists into Playable playlists. getPlaylistFromTracks first filters tracks
 * with filterUnplayableTracksForFreeAlbum, then converts them with the paid converter for paid
 * albums and with the plain track converter otherwise, including a null album. Conversions that
 * return null are dropped. Every path returns a new list, and only the public entry point
 * tolerates a null track list.
 */
package com.galnevex.businesssdk.player.util;

import com.galnevex.businesssdk.login.UserManager;
import com.galnevex.businesssdk.network.bean.album.Album;
import com.galnevex.businesssdk.network.bean.track.Track;
import com.galnevex.businesssdk.player.entity.Playable;

import java.util.ArrayList;
import java.util.List;

public class PlayableUtils {

    public static List<Track> filterUnplayableTracksForFreeAlbum(Album album, List<Track> tracks) {
        List<Track> result = new ArrayList<>();
        // Null or empty input gives an empty new list, never null.
        if (CommonUtils.isNullOrEmpty(tracks)) {
            return result;
        }
        // Paid or unknown albums keep every track, nulls included; filtering applies only to free
        // albums.
        if (album == null || album.isPaid()) {
            result.addAll(tracks);
            return result;
        }
        // 过滤掉未授权的节目
        for (Track track : tracks) {
            // Example: a free album with five tracks, two of them unauthorized, leaves three.
            if (track != null && track.isAuthorized()) {
                result.add(track);
            }
        }
        return result;
    }

    public static List<Playable> getPlaylistFromPaidTracks(Album album, List<Track> tracks) {
        // VIP status is read once per call, so every track in the batch is converted against the
        // same status.
        boolean isVip = UserManager.getInstance().isVipUser();

        PayTrackPlayableConverter payTrackPlayableConverter = new PayTrackPlayableConverter(isVip).withAlbum(album);

        // tracks must not be null here; sized to the input, although null conversions make the
        // result shorter.
        ArrayList<Playable> result = new ArrayList<>(tracks.size());
        for (Track track : tracks) {
            Playable playable = payTrackPlayableConverter.convert(track);
            if (playable != null) {
                result.add(playable);
            }
        }
        return result;
    }

    public static List<Playable> getPlaylistFromSelectTracks(Album album, List<Track> tracks) {
        TrackPlayableConverter trackPlayableConverter = new TrackPlayableConverter().withAlbum(album);

        ArrayList<Playable> result = new ArrayList<>(tracks.size());
        for (Track track : tracks) {
            Playable playable = trackPlayableConverter.convert(track);
            if (playable != null) {
                result.add(playable);
            }
        }
        return result;
    }

    public static List<Playable> getPlaylistFromTracks(Album album, List<Track> tracks) {
        List<Track> availableTracks = filterUnplayableTracksForFreeAlbum(album, tracks);
        // Returning early avoids calling either converter with an empty list.
        if (CommonUtils.isNullOrEmpty(availableTracks)) {
            return new ArrayList<>();
        }

        final List<Playable> playableList;
        if (album != null && album.isPaid()) {
            // 付费专辑转换
            playableList = PlayableUtils.getPlaylistFromPaidTracks(
                    album,
                    availableTracks
            );
        } else {
            // 免费专辑转换
            playableList = PlayableUtils.getPlaylistFromSelectTracks(
                    album,
                    availableTracks
            );
        }
        return playableList;
    }

}
