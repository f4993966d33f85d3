// Stand-in for the customer-service chat SDK's VisitorInfo: the visitor's name that a message carries to the agent.
package com.hyphenate.helpdesk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitorInfo implements Parcelable {
    private String nickName;

    public VisitorInfo() {
    }

    public VisitorInfo nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
    }

    public static final Creator<VisitorInfo> CREATOR = new Creator<VisitorInfo>() {
        @Override
        public VisitorInfo createFromParcel(Parcel in) {
            return new VisitorInfo().nickName(in.readString());
        }

        @Override
        public VisitorInfo[] newArray(int size) {
            return new VisitorInfo[size];
        }
    };
}
