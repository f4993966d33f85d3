/*
 * Bundles a snapshot of player state (play and buffering flags, progress, duration, speed, mode,
 * playlist size and position, current track, volume) so it can cross process boundaries as a
 * Parcelable.
 */
package com.galnevex.businesssdk.player.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;

/**
 * 类描述 封装播放状态和属性信息
 */

public class PlaybackInfo implements Parcelable {
    private boolean isPlaying;
    private int currentProgress;
    private int duration;
    private float speed;
    private PlaybackMode playbackMode;
    private int playlistSize;
    private int currentPosition;
    private Playable currentTrack;
    private boolean isBuffering;
    private float volume;

    /**
     * Fields are read in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one place without the other misreads every later value.
     */
    public PlaybackInfo(Parcel in) {
        // Booleans travel as one byte, written as 1 or 0, and any non-zero byte reads back as
        // true.
        isPlaying = in.readByte() != 0;
        currentProgress = in.readInt();
        duration = in.readInt();
        speed = in.readFloat();
        // Nested parcelables are read with their own class loaders so their types resolve on the
        // receiving side; a null written on the other end comes back as null.
        playbackMode = in.readParcelable(PlaybackMode.class.getClassLoader());
        playlistSize = in.readInt();
        currentPosition = in.readInt();
        currentTrack = in.readParcelable(Playable.class.getClassLoader());
        isBuffering = in.readByte() != 0;
        volume = in.readFloat();
    }

    public static final Creator<PlaybackInfo> CREATOR = new Creator<PlaybackInfo>() {
        @Override
        public PlaybackInfo createFromParcel(Parcel in) {
            return new PlaybackInfo(in);
        }

        @Override
        public PlaybackInfo[] newArray(int size) {
            return new PlaybackInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeInt(currentProgress);
        dest.writeInt(duration);
        dest.writeFloat(speed);
        dest.writeParcelable(playbackMode, flags);
        dest.writeInt(playlistSize);
        dest.writeInt(currentPosition);
        dest.writeParcelable(currentTrack, flags);
        dest.writeByte((byte) (isBuffering ? 1 : 0));
        dest.writeFloat(volume);
    }
}
