/*
 * Carries the functional package's download fields as a Parcelable. writeToParcel and the Parcel
 * constructor both use the order codeDownloadUrl, randomNumber, sign, and must stay matched when
 * fields change.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * The functional package of a mini app: where to download it, the random number that names it and its signature.
 */
@Keep
public class FunctionalInfoBean implements Parcelable {
    /**
     * All three fields stay null until set, both after the no-argument constructor and when null
     * was written to the parcel.
     */
    private String codeDownloadUrl;
    private String randomNumber;
    private String sign;

    public FunctionalInfoBean() {
    }

    protected FunctionalInfoBean(Parcel in) {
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codeDownloadUrl);
        dest.writeString(randomNumber);
        dest.writeString(sign);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR that Parcelable needs to rebuild single instances and arrays.
     */
    public static final Creator<FunctionalInfoBean> CREATOR = new Creator<FunctionalInfoBean>() {
        @Override
        public FunctionalInfoBean createFromParcel(Parcel in) {
            return new FunctionalInfoBean(in);
        }

        @Override
        public FunctionalInfoBean[] newArray(int size) {
            return new FunctionalInfoBean[size];
        }
    };
}
