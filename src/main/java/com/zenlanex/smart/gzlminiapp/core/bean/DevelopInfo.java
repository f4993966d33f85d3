/*
 * Parcelable holder of a single string, the provider type, which callers can compare against the
 * two TYPE_ constants.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Who develops a mini app; providerType tells an official developer from a third party.
 */
@Keep
public class DevelopInfo implements Parcelable {
    /**
     * Expected values of providerType; the field is a plain string, so other values or null can
     * still be stored in it.
     */
    public static final String TYPE_OFFICIAL = "official";
    public static final String TYPE_THIRD = "third";

    /**
     * Public as well as reachable through its getter and setter, so code can set it directly.
     */
    public String providerType;

    public DevelopInfo() {
    }

    protected DevelopInfo(Parcel in) {
        providerType = in.readString();
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(providerType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DevelopInfo> CREATOR = new Creator<DevelopInfo>() {
        @Override
        public DevelopInfo createFromParcel(Parcel in) {
            return new DevelopInfo(in);
        }

        @Override
        public DevelopInfo[] newArray(int size) {
            return new DevelopInfo[size];
        }
    };
}
