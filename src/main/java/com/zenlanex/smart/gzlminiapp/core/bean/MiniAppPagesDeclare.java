/*
 * Holds a mini app's page declaration: the entry page path plus four string-keyed maps for page
 * info, preload rules, subpackages and page redirects, and passes it through an Android Parcel.
 * writeToParcel writes the path and then the maps in a fixed order, and the Parcel constructor
 * reads them back in that same order, so both sides must change together.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class MiniAppPagesDeclare implements Parcelable {


    private String entryPagePath;
    private Map<String, MiniAppPageInfoBean> pages;
    private Map<String, MiniAppPagePreloadRuleBean> preloadRule;
    private Map<String, MiniAppSubPackageInfo> subPackageMap;
    private Map<String, String> pagesRedirect;

    public MiniAppPagesDeclare() {
    }

    public MiniAppPagesDeclare(Parcel in) {
        entryPagePath = in.readString();
        // The maps are created before reading because readMap fills an existing map, so an
        // instance built from a Parcel always has four non-null maps, while the no-argument
        // constructor leaves them null until the setters run.
        pages = new HashMap<>();
        preloadRule = new HashMap<>();
        subPackageMap = new HashMap<>();
        pagesRedirect = new HashMap<>();

        // This class's loader is passed so the Parcelable map values can be recreated.
        in.readMap(pages, getClass().getClassLoader());
        in.readMap(preloadRule, getClass().getClassLoader());
        in.readMap(subPackageMap, getClass().getClassLoader());
        in.readMap(pagesRedirect, getClass().getClassLoader());
    }

    public static final Creator<MiniAppPagesDeclare> CREATOR = new Creator<MiniAppPagesDeclare>() {
        @Override
        public MiniAppPagesDeclare createFromParcel(Parcel in) {
            return new MiniAppPagesDeclare(in);
        }

        @Override
        public MiniAppPagesDeclare[] newArray(int size) {
            return new MiniAppPagesDeclare[size];
        }
    };

    public String getEntryPagePath() {
        return entryPagePath;
    }

    public Map<String, MiniAppPageInfoBean> getPages() {
        return pages;
    }

    public Map<String, String> getPagesRedirect() {
        return pagesRedirect;
    }

    public Map<String, MiniAppPagePreloadRuleBean> getPreloadRule() {
        return preloadRule;
    }

    public Map<String, MiniAppSubPackageInfo> getSubPackageMap() {
        return subPackageMap;
    }

    public void setEntryPagePath(String entryPagePath) {
        this.entryPagePath = entryPagePath;
    }

    public void setPages(Map<String, MiniAppPageInfoBean> pages) {
        this.pages = pages;
    }

    public void setPagesRedirect(Map<String, String> pagesRedirect) {
        this.pagesRedirect = pagesRedirect;
    }

    public void setPreloadRule(Map<String, MiniAppPagePreloadRuleBean> preloadRule) {
        this.preloadRule = preloadRule;
    }

    public void setSubPackageMap(Map<String, MiniAppSubPackageInfo> subPackageMap) {
        this.subPackageMap = subPackageMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entryPagePath);
        // Same order as the constructor's reads: pages, preloadRule, subPackageMap, pagesRedirect.
        dest.writeMap(pages);
        dest.writeMap(preloadRule);
        dest.writeMap(subPackageMap);
        dest.writeMap(pagesRedirect);
    }
}
