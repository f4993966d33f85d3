// Stand-in for the device SDK's ProductPanelInfoBean: the panel information of a product version.
package com.calverex.smart.sdk.bean;

public class ProductPanelInfoBean {
    private UiInfo uiInfo;
    private long i18nTime;

    /** The time of the panel's language texts. */
    public long getI18nTime() {
        return i18nTime;
    }

    public UiInfo getUiInfo() {
        return uiInfo;
    }

    public void setUiInfo(UiInfo uiInfo) {
        this.uiInfo = uiInfo;
    }
}
