// Stand-in for the panel policy cloud API's policy entry: a device privacy policy the user is asked to
// agree to, handed to the authorize screen in its arguments.
package com.calverex.smart.panel.common.policyAuthorize;

import android.os.Parcel;
import android.os.Parcelable;

public class DevicePrivatePolicyInfo implements Parcelable {
    private String title;
    private String agreementCode;
    private String version;
    private String url;

    public DevicePrivatePolicyInfo() {
    }

    protected DevicePrivatePolicyInfo(Parcel in) {
        title = in.readString();
        agreementCode = in.readString();
        version = in.readString();
        url = in.readString();
    }

    public static final Creator<DevicePrivatePolicyInfo> CREATOR = new Creator<DevicePrivatePolicyInfo>() {
        @Override
        public DevicePrivatePolicyInfo createFromParcel(Parcel in) {
            return new DevicePrivatePolicyInfo(in);
        }

        @Override
        public DevicePrivatePolicyInfo[] newArray(int size) {
            return new DevicePrivatePolicyInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(agreementCode);
        dest.writeString(version);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAgreementCode() { return agreementCode; }
    public void setAgreementCode(String agreementCode) { this.agreementCode = agreementCode; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
