/*
 * Carries a picture's path and time plus the public, mutable isChoiced flag, and sends all three
 * through a Parcel so a selection survives being passed between screens. writeToParcel writes
 * path, then time, then isChoiced as one byte, and the Parcel constructor reads them back in that
 * same order. A field added on one side must be added on the other in the same place.
 */
package com.valvodex.model.my;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地图片：路径、添加时间，以及在选图页是否被勾选
 */
public class PictureInfo implements Parcelable {

    private final String path;
    private final String time;
    public boolean isChoiced;

    public PictureInfo(String path, String time) {
        this.path = path;
        this.time = time;
    }

    protected PictureInfo(Parcel in) {
        path = in.readString();
        time = in.readString();
        isChoiced = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(time);
        dest.writeByte((byte) (isChoiced ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
        @Override
        public PictureInfo createFromParcel(Parcel in) {
            return new PictureInfo(in);
        }

        @Override
        public PictureInfo[] newArray(int size) {
            return new PictureInfo[size];
        }
    };
}
