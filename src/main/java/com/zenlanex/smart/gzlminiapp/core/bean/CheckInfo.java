/*
 * Holds the three check strings of a package and carries them between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order,
 * randomNumber, publicKey, sign, or values land in the wrong fields.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Check values of a mini-app package: the random number that names its download (an MD5), the public key that checks its signature, and the signature.
 */
@Keep
public class CheckInfo implements Parcelable {
    private String randomNumber;
    private String publicKey;
    private String sign;

    public CheckInfo() {
    }

    /**
     * Takes sign before publicKey, unlike the field and parcel order, so callers must pass the
     * arguments in this order.
     */
    public CheckInfo(String randomNumber, String sign, String publicKey) {
        this.randomNumber = randomNumber;
        this.sign = sign;
        this.publicKey = publicKey;
    }

    /**
     * Reads in the order writeToParcel writes, so a field written as null reads back as null.
     */
    protected CheckInfo(Parcel in) {
        randomNumber = in.readString();
        publicKey = in.readString();
        sign = in.readString();
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(randomNumber);
        dest.writeString(publicKey);
        dest.writeString(sign);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR, which rebuilds instances through the Parcel
     * constructor and makes typed arrays.
     */
    public static final Creator<CheckInfo> CREATOR = new Creator<CheckInfo>() {
        @Override
        public CheckInfo createFromParcel(Parcel in) {
            return new CheckInfo(in);
        }

        @Override
        public CheckInfo[] newArray(int size) {
            return new CheckInfo[size];
        }
    };
}
