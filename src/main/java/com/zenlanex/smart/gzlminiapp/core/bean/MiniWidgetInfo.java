/*
 * Carries the widget package's download fields between Android components as a Parcelable. The
 * Parcel constructor reads codeDownloadUrl, randomNumber and sign in the order writeToParcel
 * writes them, and the two must change together.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * The widget package of a mini app: where to download it, the random number that names it and
 * the signature that the package is checked against.
 */
@Keep
public class MiniWidgetInfo implements Parcelable {
    private String codeDownloadUrl;
    private String randomNumber;
    private String sign;

    /**
     * Leaves all three fields null; the setters fill them.
     */
    public MiniWidgetInfo() {
    }

    protected MiniWidgetInfo(Parcel in) {
        codeDownloadUrl = in.readString();
        randomNumber = in.readString();
        sign = in.readString();
    }

    public String getCodeDownloadUrl() {
        return codeDownloadUrl;
    }

    public void setCodeDownloadUrl(String codeDownloadUrl) {
        this.codeDownloadUrl = codeDownloadUrl;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Writes each string even when it is null, so the reader sees the same three slots in order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codeDownloadUrl);
        dest.writeString(randomNumber);
        dest.writeString(sign);
    }

    /**
     * Returning 0 means no file descriptors are in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<MiniWidgetInfo> CREATOR = new Creator<MiniWidgetInfo>() {
        @Override
        public MiniWidgetInfo createFromParcel(Parcel in) {
            return new MiniWidgetInfo(in);
        }

        @Override
        public MiniWidgetInfo[] newArray(int size) {
            return new MiniWidgetInfo[size];
        }
    };
}
