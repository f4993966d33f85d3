/*
 * Describes one subpackage of a mini app: where its code is downloaded from, the sign, random
 * number and public key stored with it, its root, page path and asset directory, whether it is
 * independent, and two int state fields. The object travels through an Android Parcel, with the
 * constructor reading the ten values in the order writeToParcel writes them.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MiniAppSubPackageInfo implements Parcelable {

    /**
     * Named codes from -1 to 3; nothing in this class limits downloadState or packageState to
     * these values, since the setters store any int.
     */
    public static final int DOWNLOAD_ERROR = -1;
    public static final int DOWNLOAD_NOT = 0;
    public static final int DOWNLOAD_ING = 1;
    public static final int DOWNLOAD_UPDATE = 2;
    public static final int DOWNLOAD_SUCCESS = 3;

    private String codeDownloadUrl;
    private String randomNumber;
    private String sign;
    private String root;
    private String pagePath;
    private String assetDir;
    private boolean independent;
    private String publicKey;

    /**
     * Defaults to 0 in the no-argument constructor, the same value as DOWNLOAD_NOT.
     */
    private int downloadState;
    private int packageState;


    public MiniAppSubPackageInfo() {
    }

    /**
     * Field order here must mirror writeToParcel one for one: six strings, the independent byte,
     * publicKey, then the two ints; reading one out of place shifts every later field.
     */
    public MiniAppSubPackageInfo(Parcel in) {
        codeDownloadUrl = in.readString();
        randomNumber = in.readString();
        sign = in.readString();
        root = in.readString();
        pagePath = in.readString();
        assetDir = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        independent = in.readByte() != 0;
        publicKey = in.readString();
        downloadState = in.readInt();
        packageState = in.readInt();
    }


    public static final Creator<MiniAppSubPackageInfo> CREATOR = new Creator<MiniAppSubPackageInfo>() {
        @Override
        public MiniAppSubPackageInfo createFromParcel(Parcel in) {
            return new MiniAppSubPackageInfo(in);
        }

        @Override
        public MiniAppSubPackageInfo[] newArray(int size) {
            return new MiniAppSubPackageInfo[size];
        }
    };

    public String getAssetDir() {
        return assetDir;
    }

    public String getCodeDownloadUrl() {
        return codeDownloadUrl;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public int getPackageState() {
        return packageState;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public String getRoot() {
        return root;
    }

    public String getSign() {
        return sign;
    }

    public boolean isIndependent() {
        return independent;
    }

    public void setAssetDir(String assetDir) {
        this.assetDir = assetDir;
    }

    public void setCodeDownloadUrl(String codeDownloadUrl) {
        this.codeDownloadUrl = codeDownloadUrl;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setIndependent(boolean independent) {
        this.independent = independent;
    }

    public void setPackageState(int packageState) {
        this.packageState = packageState;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codeDownloadUrl);
        dest.writeString(randomNumber);
        dest.writeString(sign);
        dest.writeString(root);
        dest.writeString(pagePath);
        dest.writeString(assetDir);
        dest.writeByte((byte) (independent ? 1 : 0));
        dest.writeString(publicKey);
        // The two state ints come last, matching the final two reads in the constructor.
        dest.writeInt(downloadState);
        dest.writeInt(packageState);
    }
}
