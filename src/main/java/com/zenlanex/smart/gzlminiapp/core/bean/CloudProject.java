/*
 * Parcelable type with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so it carries no data across.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * The cloud project a mini app belongs to.
 */
@Keep
public class CloudProject implements Parcelable {

    public CloudProject() {
    }

    /**
     * Any field added here must also be written in writeToParcel, in the same order.
     */
    protected CloudProject(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudProject> CREATOR = new Creator<CloudProject>() {
        @Override
        public CloudProject createFromParcel(Parcel in) {
            return new CloudProject(in);
        }

        @Override
        public CloudProject[] newArray(int size) {
            return new CloudProject[size];
        }
    };
}
