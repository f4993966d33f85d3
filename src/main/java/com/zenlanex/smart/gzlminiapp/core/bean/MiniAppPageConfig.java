/*
 * Holds the display configuration of one mini program page, covering navigation bar colours and
 * text, background, menus, scrolling, orientation and a skeleton drawing. It also turns raw
 * configured values into resolved ones. Theme-aware getters take a themeId and pass the raw string
 * to GZLColorUtil with a fallback taken from the theme's colour set in AppThemeUtil. The original*
 * methods and the no-argument getters return the stored strings untouched. Navigation style
 * strings are mapped onto GZLNavigationStyle, and empty or unknown values fall back to DEFAULT.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.constant.GZLNavigationStyle;
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLColorUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

@Keep
public class MiniAppPageConfig implements Serializable {

    /**
     * Defaults to -1 until a distance is set; the getter returns it unchanged.
     */
    private int onReachBottomDistance = -1;

    private String navigationBarBackgroundColor;
    private String navigationBarTextStyle;
    private String navigationBarTitleText;
    private String navigationStyle;

    private String backgroundColor;
    private String backgroundTextStyle;

    private List<CustomBoardItem> systemMenus;
    private List<CustomBoardItem> boardMenus;
    private boolean disableScroll;
    private boolean enablePullDownRefresh;
    /**
     * Left out of fastjson output, so a serialized config carries no page path; it can still be
     * assigned through setPagePath.
     */
    @JSONField(serialize = false)
    private String pagePath;

    private String pageOrientation;

    private boolean hideMenuButton = false;

    private boolean hideHomeButton = false;

    private boolean manualHideLoading;

    private GZLSkeletonDrawingBean skeletonDrawing;

    private String navigationBarLeftImage;


    public String getBackgroundColor(String themeId) {
        // Hands the raw backgroundColor to parseColor with the theme's B1 colour, converted to a
        // hex string, as the fallback argument; the theme config is looked up on every call.
        return GZLColorUtil.parseColor(themeId, backgroundColor,
                                       GZLColorUtil.toHexColor(
                                               AppThemeUtil.getThemeConfigUtil(themeId).get_B1_Color()));
    }

    public String getNavigationBarBackgroundColor(String themeId) {
        // Same resolution as getBackgroundColor, applied to the navigation bar colour with the
        // same B1 fallback.
        return GZLColorUtil.parseColor(themeId, navigationBarBackgroundColor,
                                       GZLColorUtil.toHexColor(
                                               AppThemeUtil.getThemeConfigUtil(themeId).get_B1_Color()));
    }

    public String getNavigationBarTextStyle() {
        return navigationBarTextStyle;
    }

    public String getNavigationBarTitleText(MiniApp miniApp) {
        // Passes the stored title to getLangStringByI18nKey for the given mini program; the
        // no-argument overload returns it unresolved.
        return GZLMiniAppUtil.getLangStringByI18nKey(miniApp, navigationBarTitleText);
    }

    // 颜色值按明暗转换为 white / black
    public String getNavigationBarTextStyle(String themeId) {
        // Only values that GZLColorUtil recognises as colours are converted; keywords such as
        // white or black, other text and null are returned as stored.
        if (GZLColorUtil.isColor(navigationBarTextStyle)) {
            return GZLColorUtil.isLightColor(themeId,navigationBarTextStyle) ? "white" : "black";
        }
        return navigationBarTextStyle;
    }

    public String getNavigationBarTitleText() {
        return navigationBarTitleText;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public List<CustomBoardItem> getBoardMenus() {
        return boardMenus;
    }

    public String getNavigationBarLeftImage() {
        return navigationBarLeftImage;
    }

    public String getNavigationStyle() {
        return navigationStyle;
    }

    public GZLNavigationStyle getNavigationStyleValue() {
        // A null or empty style maps to DEFAULT before any enum lookup.
        if (TextUtils.isEmpty(navigationStyle)) {
            return GZLNavigationStyle.DEFAULT;
        }
        GZLNavigationStyle value;
        try {
            // Upper-casing with Locale.ENGLISH lets "custom" match CUSTOM on any device, since
            // some locales' case rules change letters such as i.
            value = GZLNavigationStyle.valueOf(navigationStyle.toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            // Any name that is not an enum constant falls back to DEFAULT instead of letting the
            // exception escape.
            value = GZLNavigationStyle.DEFAULT;
        }
        return value;
    }

    public String getNavigatorBarTextColor(String themeId) {
        // Each branch resolves the style first, so a colour value that resolves to white or black
        // also produces these fixed hex codes.
        if ("white".equals(getNavigationBarTextStyle(themeId))) {
            return "#ffffff";
        }else if("black".equals(getNavigationBarTextStyle(themeId))){
            return "#000000";
        }
        // Reached only when the resolved style is neither keyword, meaning a raw value that is not
        // a colour and not white or black, such as null; it is parsed with the theme's B1_N1
        // colour as fallback.
        return GZLColorUtil.parseColor(themeId,getNavigationBarTextStyle(themeId),GZLColorUtil.toHexColor(
                AppThemeUtil.getThemeConfigUtil(themeId).get_B1_N1_Color()));
    }

    public int getOnReachBottomDistance() {
        return onReachBottomDistance;
    }

    public String getPageOrientation() {
        return pageOrientation;
    }

    public String getPagePath() {
        return pagePath;
    }

    public GZLSkeletonDrawingBean getSkeletonDrawing() {
        return skeletonDrawing;
    }

    public List<CustomBoardItem> getSystemMenus() {
        return systemMenus;
    }

    public boolean isDisableScroll() {
        return disableScroll;
    }

    public boolean isEnablePullDownRefresh() {
        // disableScroll overrides the flag: with disableScroll true this returns false even when
        // enablePullDownRefresh is true.
        return !disableScroll && enablePullDownRefresh;
    }

    public boolean isHideHomeButton() {
        return hideHomeButton;
    }

    public boolean isHideMenuButton() {
        return hideMenuButton;
    }

    public boolean isManualHideLoading() {
        return manualHideLoading;
    }

    public boolean isNavigationStyleCustom() {
        // True only when navigationStyle upper-cases to CUSTOM; empty or unknown values resolve to
        // DEFAULT and give false.
        return GZLNavigationStyle.CUSTOM == getNavigationStyleValue();
    }

    public boolean isStatusBarDark() {
        // Reads the raw style without theme resolution, so only the exact string "white" returns
        // true; "black", colour codes and null all give false.
        if ("white".equals(getNavigationBarTextStyle())) {
            return true;
        }else {
            if ("black".equals(getNavigationBarTextStyle())) {
                return false;
            }
        }
        return false;
    }

    /**
     * These original* methods return the stored strings with no theme or language resolution, the
     * same as the no-argument getters.
     */
    public String originalBackgroundColor() {
        return backgroundColor;
    }

    public String originalBackgroundTextStyle() {
        return backgroundTextStyle;
    }

    public String originalNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public String originalNavigationBarTextStyle() {
        return navigationBarTextStyle;
    }

    public String originalNavigationBarTitleText() {
        return navigationBarTitleText;
    }
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundTextStyle(String backgroundTextStyle) {
        this.backgroundTextStyle = backgroundTextStyle;
    }

    public void setBoardMenus(List<CustomBoardItem> boardMenus) {
        this.boardMenus = boardMenus;
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    public void setEnablePullDownRefresh(boolean enablePullDownRefresh) {
        this.enablePullDownRefresh = enablePullDownRefresh;
    }

    public void setHideHomeButton(boolean hideHomeButton) {
        this.hideHomeButton = hideHomeButton;
    }

    public void setHideMenuButton(boolean hideMenuButton) {
        this.hideMenuButton = hideMenuButton;
    }

    public void setManualHideLoading(boolean manualHideLoading) {
        this.manualHideLoading = manualHideLoading;
    }

    public void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
    }

    public void setNavigationBarLeftImage(String navigationBarLeftImage) {
        this.navigationBarLeftImage = navigationBarLeftImage;
    }

    public void setNavigationBarTextStyle(String navigationBarTextStyle) {
        this.navigationBarTextStyle = navigationBarTextStyle;
    }

    public void setNavigationBarTitleText(String navigationBarTitleText) {
        this.navigationBarTitleText = navigationBarTitleText;
    }

    public void setNavigationStyle(String navigationStyle) {
        this.navigationStyle = navigationStyle;
    }

    public void setOnReachBottomDistance(int onReachBottomDistance) {
        this.onReachBottomDistance = onReachBottomDistance;
    }

    public void setPageOrientation(String pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setSkeletonDrawing(GZLSkeletonDrawingBean skeletonDrawing) {
        this.skeletonDrawing = skeletonDrawing;
    }

    public void setSystemMenus(List<CustomBoardItem> systemMenus) {
        this.systemMenus = systemMenus;
    }

}
