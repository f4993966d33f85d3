/*
 * Describes which pages of a paged playlist are loaded: total item and page counts, the window
 * from startPageIndex to endPageIndex, the page size, and an identifying type and id. Every setter
 * returns this so calls can be chained. The playlist loader proxies read and move the window as
 * pages arrive. writeToParcel and readFromParcel must keep the same field order.
 */
package com.galnevex.businesssdk.player.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaylistPage implements Parcelable {
    /**
     * Default page size given to every new instance until setPageSize changes it.
     */
    public static final int PAGE_SIZE = 20;

    private int totalCount = 0;
    private int totalPage = 0;
    private int startPageIndex = 0;
    private int endPageIndex = 0;
    private int pageSize = PAGE_SIZE;
    private int playlistType;
    private String pageId;
    private String extraText;

    /**
     * Leaves the window at 0..0 and the totals at 0, so a forward loader would see no next page
     * until the totals are set.
     */
    public PlaylistPage() {

    }

    /**
     * Starts with the window on page 1 only. For example, PlaylistPage(45, 3) gives start and end
     * index 1 of 3 pages, so a previous page is unavailable and a next page is available to the
     * normal-order proxy.
     */
    public PlaylistPage(int totalCount, int totalPage) {
        this.totalCount = totalCount;
        this.totalPage = totalPage;

        startPageIndex = 1;
        endPageIndex = 1;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public PlaylistPage setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public PlaylistPage setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    public int getStartPageIndex() {
        return startPageIndex;
    }

    public PlaylistPage setStartPageIndex(int startPageIndex) {
        this.startPageIndex = startPageIndex;
        return this;
    }

    public int getEndPageIndex() {
        return endPageIndex;
    }

    public PlaylistPage setEndPageIndex(int endPageIndex) {
        this.endPageIndex = endPageIndex;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public PlaylistPage setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public int getPlaylistType() {
        return playlistType;
    }

    /**
     * Returns the id passed to setPageId. The id is always stored together with playlistType.
     */
    public String getPlaylistValue() {
        return pageId;
    }

    public PlaylistPage setPageId(int playlistType, String pageId) {
        this.playlistType = playlistType;
        this.pageId = pageId;
        return this;
    }

    public String getExtraText() {
        return extraText;
    }

    public PlaylistPage setExtraText(String extraText) {
        this.extraText = extraText;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(totalCount);
        dest.writeInt(totalPage);
        dest.writeInt(startPageIndex);
        dest.writeInt(endPageIndex);
        dest.writeInt(pageSize);
        dest.writeInt(playlistType);
        dest.writeString(pageId);
        dest.writeString(extraText);
    }

    public void readFromParcel(Parcel in) {
        totalCount = in.readInt();
        totalPage = in.readInt();
        startPageIndex = in.readInt();
        endPageIndex = in.readInt();
        pageSize = in.readInt();
        playlistType = in.readInt();
        pageId = in.readString();
        extraText = in.readString();
    }

    public static final Creator<PlaylistPage> CREATOR = new Creator<PlaylistPage>() {
        public PlaylistPage createFromParcel(Parcel in) {
            PlaylistPage playlistPage = new PlaylistPage();
            playlistPage.readFromParcel(in);
            return playlistPage;
        }

        public PlaylistPage[] newArray(int size) {
            return new PlaylistPage[size];
        }
    };
}
