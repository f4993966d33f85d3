/*
 * Carries three facts about one mini program page across components as a Parcelable: whether it is
 * the main package entry page, whether it is a TabBar page, and the key of its subpackage.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MiniAppPageInfoBean implements Parcelable {
    /**
     * 是否为主包入口页面
     */
    private boolean isEntryPage;
    /**
     * 是否为TabBar页面
     */
    private boolean isTabBar;

    /**
     * 子包的key
     */
    private String subPackage;

    public MiniAppPageInfoBean() {

    }

    public MiniAppPageInfoBean(Parcel in) {
        // Reads in the order writeToParcel writes: the subpackage key first, then the two flags as
        // bytes, where any nonzero byte means true.
        subPackage = in.readString();
        this.isEntryPage = in.readByte() != 0;
        this.isTabBar = in.readByte() != 0;

    }

    public static final Creator<MiniAppPageInfoBean> CREATOR =
                                                             new Creator<MiniAppPageInfoBean>() {
        @Override
        public MiniAppPageInfoBean createFromParcel(Parcel in) {
            return new MiniAppPageInfoBean(in);
        }

        @Override
        public MiniAppPageInfoBean[] newArray(int size) {
            return new MiniAppPageInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSubPackage() {
        return subPackage;
    }

    public boolean isEntryPage() {
        return isEntryPage;
    }

    public boolean isTabBar() {
        return isTabBar;
    }

    public void setEntryPage(boolean entryPage) {
        isEntryPage = entryPage;
    }

    public void setSubPackage(String subPackage) {
        this.subPackage = subPackage;
    }

    public void setTabBar(boolean tabBar) {
        isTabBar = tabBar;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Any change to this order needs the same change in the Parcel constructor.
        dest.writeString(subPackage);
        dest.writeByte((byte) (isEntryPage ? 1 : 0));
        dest.writeByte((byte) (isTabBar ? 1 : 0));
    }
}
