/*
 * Lists the playback orders the player can use, each carrying an int that is what gets written to
 * a Parcel.
 */
package com.galnevex.businesssdk.player.entity;

import android.os.Parcel;
import android.os.Parcelable;

public enum PlaybackMode implements Parcelable {
    /** 顺序播放 */
    NORMAL(0),
    /** 随机播放 */
    SHUFFLE(1),
    /** 单曲循环 */
    SINGLE_REPEAT(2),
    /** 列表循环 */
    LIST_COMPLETE(3),
    /** 倒序播放 */
    REVERSE(4);

    private final int mValue;

    @Override
    public int describeContents() { return 0; }

    public static final Creator<PlaybackMode> CREATOR = new Creator<PlaybackMode>() {
        @Override
        public PlaybackMode createFromParcel(Parcel in) {
            // Reads the int back as an index into values(), so each constant's value must stay
            // equal to its declaration position (NORMAL 0 through REVERSE 4).
            return PlaybackMode.values()[in.readInt()];
        }

        @Override
        public PlaybackMode[] newArray(int size) {
            return new PlaybackMode[size];
        }
    };

    PlaybackMode(int value) {
        mValue = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValue);
    }
}
