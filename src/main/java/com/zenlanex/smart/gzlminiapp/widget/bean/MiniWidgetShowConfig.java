package com.zenlanex.smart.gzlminiapp.widget.bean;

/**
 * How widget views show while they load: the placeholder drawn until the page is ready (its colour,
 * 0 for none; its margin and corner radius in px, a negative one for the widget margin; whether it
 * turns a loading icon; how long until it is hidden, in ms), and whether a screenshot of the last
 * page is kept to show on the next open (taken that many ms after the page changes).
 */
public class MiniWidgetShowConfig {
    private int placeholderColor = 0;
    private int placeholderMargin = -1;
    private int placeholderCornerRadius = -1;
    private boolean enablePlaceholderAni = false;
    private long placeholderHideTimeOut = 3000L;
    private boolean enableScreenshots = false;
    private long screenshotsTimeOut = 1000L;

    public int getPlaceholderColor() {
        return placeholderColor;
    }

    public void setPlaceholderColor(int placeholderColor) {
        this.placeholderColor = placeholderColor;
    }

    public int getPlaceholderMargin() {
        return placeholderMargin;
    }

    public void setPlaceholderMargin(int placeholderMargin) {
        this.placeholderMargin = placeholderMargin;
    }

    public int getPlaceholderCornerRadius() {
        return placeholderCornerRadius;
    }

    public void setPlaceholderCornerRadius(int placeholderCornerRadius) {
        this.placeholderCornerRadius = placeholderCornerRadius;
    }

    public boolean isEnablePlaceholderAni() {
        return enablePlaceholderAni;
    }

    public void setEnablePlaceholderAni(boolean enablePlaceholderAni) {
        this.enablePlaceholderAni = enablePlaceholderAni;
    }

    public long getPlaceholderHideTimeOut() {
        return placeholderHideTimeOut;
    }

    public void setPlaceholderHideTimeOut(long placeholderHideTimeOut) {
        this.placeholderHideTimeOut = placeholderHideTimeOut;
    }

    public boolean isEnableScreenshots() {
        return enableScreenshots;
    }

    public void setEnableScreenshots(boolean enableScreenshots) {
        this.enableScreenshots = enableScreenshots;
    }

    public long getScreenshotsTimeOut() {
        return screenshotsTimeOut;
    }

    public void setScreenshotsTimeOut(long screenshotsTimeOut) {
        this.screenshotsTimeOut = screenshotsTimeOut;
    }
}
