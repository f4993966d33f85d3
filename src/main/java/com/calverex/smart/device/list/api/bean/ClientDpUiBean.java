/*
 * Holds the display data for one home-screen device item and derives its colors from it. The name
 * and status text colors come from shared theme color resources, and they are toned down through
 * ThingTheme.disableColor whenever the item is not enabled. The icon color is picked from a fixed
 * palette by index. An item counts as enabled when it is online and its switch status is 0 or 1.
 * The bean can travel as Serializable or through a Parcel, and the Parcel path writes and reads
 * its eleven fields in one fixed order. equals and hashCode both come from toString, so they
 * follow exactly the fields and derived colors that toString prints.
 */
package com.calverex.smart.device.list.api.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.theme.R;
import com.calverex.smart.theme.ThingTheme;

import java.io.Serializable;

/**
 * 首页设备实体类-Item，通信层和UI展示层
 *
 */
public class ClientDpUiBean implements Serializable, Parcelable {

    String parentId;
    String id;
    String title;
    String iconFontContent;
    String status;
    String displayStatus;
    boolean isOnline;
    int switchStatus;
    int index;
    /**
     * Defaults to false. It is carried through the Parcel but not printed by toString, so it plays
     * no part in equals or hashCode.
     */
    private boolean isShowAllInfo = false;

    /**
     * Defaults to false. Like isShowAllInfo, it travels through the Parcel but is left out of
     * toString, and so it does not affect equality.
     */
    private boolean isBoolDp = false;


    /**
     * Only one Theme instance exists, sTheme, which is built once and shared by every bean. Its
     * private constructor means it can be created only from inside ClientDpUiBean.
     */
    public static class Theme {
        /**
         * ICON_WHITE_COLOR and ICON_UNABLE_COLOR are read with the same index, so both arrays must
         * keep the same length and order. getIconColorCount measures only this array.
         */
        private static final String ICON_WHITE_COLOR[] = {
                "#ff60CEFF",
                "#ff44DB5E",
                "#ffFFAE89",
                "#ffFFD666"};

        private static final String ICON_UNABLE_COLOR[] = {
                "#4c60CEFF",
                "#4c44DB5E",
                "#4cFFAE89",
                "#4cFFD666"};

        /**
         * These are color resource ids. They become actual colors only when a Context resolves
         * them in getNameColor or getStatusColor.
         */
        @ColorRes
        private int mTitleNormalColor = R.color.thing_theme_color_b3_n2;
        @ColorRes
        private int mStatusNormalColor = R.color.thing_theme_color_b3_n3;

        private Theme() {
        }

        private int getIconColorCount() {
            return ICON_WHITE_COLOR.length;
        }

        private String getIconColor(int index) {
            return ICON_WHITE_COLOR[index];
        }

        private String getIconUnableColor(int index) {
            return ICON_UNABLE_COLOR[index];
        }
    }

    private static final long serialVersionUID = 1L;

    public ClientDpUiBean() {
    }

    private static final Theme sTheme = new Theme();

    public Theme getTheme() {
        return sTheme;
    }

    /**
     * Resolves the title color against the given context. When the item is offline, or its switch
     * status is anything other than 0 or 1, the color goes through ThingTheme.disableColor instead
     * of being returned as-is.
     */
    @ColorInt
    public int getNameColor(Context context) {
        int color = ContextCompat.getColor(context, sTheme.mTitleNormalColor);
        if (isEnable()) {
            return color;
        }
        return ThingTheme.INSTANCE.disableColor(color);
    }

    /**
     * Works like the Context variant but resolves against the application returned by
     * MicroContext, so the caller does not need to supply a context.
     */
    @Deprecated
    @ColorInt
    public int getNameColor() {
        int color = ContextCompat.getColor(MicroContext.getApplication(), sTheme.mTitleNormalColor);
        if (isEnable()) {
            return color;
        }
        return ThingTheme.INSTANCE.disableColor(color);
    }

    /**
     * The status-text counterpart of getNameColor. It uses mStatusNormalColor and the same enabled
     * rule.
     */
    @ColorInt
    public int getStatusColor(Context context) {
        int color = ContextCompat.getColor(context, sTheme.mStatusNormalColor);
        if (isEnable()) {
            return color;
        }
        return ThingTheme.INSTANCE.disableColor(color);
    }

    @Deprecated
    @ColorInt
    public int getStatusColor() {
        int color = ContextCompat.getColor(MicroContext.getApplication(), sTheme.mStatusNormalColor);
        if (isEnable()) {
            return color;
        }
        return ThingTheme.INSTANCE.disableColor(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly, because adding or moving a
     * field on only one side shifts every later read. Each of the three booleans is written as one
     * byte, 1 or 0.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(parentId);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(iconFontContent);
        dest.writeString(status);
        dest.writeString(displayStatus);
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeInt(switchStatus);
        dest.writeInt(index);
        dest.writeByte((byte) (isShowAllInfo ? 1 : 0));
        dest.writeByte((byte) (isBoolDp ? 1 : 0));
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. Any byte other than 0 reads
     * back as true.
     */
    public ClientDpUiBean(Parcel in) {
        parentId = in.readString();
        id = in.readString();
        title = in.readString();
        iconFontContent = in.readString();
        status = in.readString();
        displayStatus = in.readString();
        isOnline = in.readByte() != 0;
        switchStatus = in.readInt();
        index = in.readInt();
        isShowAllInfo = in.readByte() != 0;
        isBoolDp = in.readByte() != 0;
    }

    /**
     * The Parcelable factory builds each item through the Parcel constructor. newArray returns an
     * array of the requested size with every element null.
     */
    public static final Creator<ClientDpUiBean> CREATOR = new Creator<ClientDpUiBean>() {
        @Override
        public ClientDpUiBean createFromParcel(Parcel in) {
            return new ClientDpUiBean(in);
        }

        @Override
        public ClientDpUiBean[] newArray(int size) {
            return new ClientDpUiBean[size];
        }
    };

    /**
     * Two beans are equal when their toString output matches. That output covers the ids, title,
     * icon content, status, online flag, switch status, index, icon color and display status, but
     * not isShowAllInfo or isBoolDp. An object of any other type whose toString gives the same
     * text also compares equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return toString().equals(obj.toString());
    }

    /**
     * Hashes the same string that equals compares, so equal beans always get equal hash codes. The
     * string is rebuilt on every call.
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    /**
     * A non-negative index wraps onto the four-entry palette. For example, index 5 gives 5 % 4 =
     * 1, so an enabled item gets ICON_WHITE_COLOR[1] and a disabled one gets ICON_UNABLE_COLOR[1].
     * A negative index skips the palette and returns the fixed fallback string.
     */
    public String getIconColor() {
        if (getIndex() >= 0) {
            int indexTemp = getIndex() % sTheme.getIconColorCount();
            if (isEnable()) {
                return sTheme.getIconColor(indexTemp);
            } else {
                return sTheme.getIconUnableColor(indexTemp);
            }
        }
        return "#FF000000";
    }

    public String getIconFontContent() {
        return iconFontContent;
    }

    /**
     * Parses the stored iconFontContent as HTML, so any markup or character entities in it are
     * converted in the returned Spanned.
     */
    public Spanned getIconFontContentCode() {
        return Html.fromHtml(getIconFontContent());
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getParentId() {
        return parentId;
    }

    public String getStatus() {
        return status;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Requires the item to be online with a switch status of 0 or 1. A status of 2, or any other
     * value, makes the item disabled even while it is online. This result drives every color
     * getter in the class.
     */
    public boolean isEnable() {
        return isOnline() &&
                (getSwitchStatus() == 1 || getSwitchStatus() == 0);
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
    }

    public void setIconFontContent(String iconFontContent) {
        this.iconFontContent = iconFontContent;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The text built here is also the identity used by equals and hashCode, so adding or removing
     * a field changes equality. It calls getIconColor, so the printed value depends on the index,
     * the online state and the switch status.
     */
    @Override
    public String toString() {
        return "HomeItemDeviceUiBean{" +
                "parentId='" + parentId + '\'' +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", iconFontContent='" + iconFontContent + '\'' +
                ", status='" + status + '\'' +
                ", isOnline=" + isOnline +
                ", switchStatus=" + switchStatus +
                ", index=" + index +
                ", iconColor=" + getIconColor() +
                ", displayStatus=" + getDisplayStatus() +
                '}';
    }

    public boolean isShowAllInfo() {
        return isShowAllInfo;
    }

    public void setShowAllInfo(boolean showAllInfo) {
        isShowAllInfo = showAllInfo;
    }

    public boolean isBoolDp() {
        return isBoolDp;
    }

    public void setBoolDp(boolean boolDp) {
        isBoolDp = boolDp;
    }
}
