/*
 * Carries one preload rule, a network string and a list of package names, between Android
 * components as a Parcelable; the Parcel constructor and writeToParcel must read and write the
 * same two fields in the same order.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MiniAppPagePreloadRuleBean implements Parcelable {


    private String network;

    private List<String> packages;

    public MiniAppPagePreloadRuleBean() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, network first and then the list;
     * a mismatch would misread every later value.
     */
    public MiniAppPagePreloadRuleBean(Parcel in) {
        network = in.readString();
        packages = in.createStringArrayList();
    }

    public static final Creator<MiniAppPagePreloadRuleBean> CREATOR = new Creator<MiniAppPagePreloadRuleBean>() {
        @Override
        public MiniAppPagePreloadRuleBean createFromParcel(Parcel in) {
            return new MiniAppPagePreloadRuleBean(in);
        }

        @Override
        public MiniAppPagePreloadRuleBean[] newArray(int size) {
            return new MiniAppPagePreloadRuleBean[size];
        }
    };

    public String getNetwork() {
        return network;
    }

    public List<String> getPackages() {
        return packages;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPackages(List<String> packages) {
        this.packages = packages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(network);
        dest.writeStringList(packages);
    }
}
