package com.calverex.smart.panelcaller.bean;

import com.calverex.smart.sdk.bean.UiInfo;

/**
 * A panel UI chosen in place of the product's own (for example to force the universal panel), with
 * the time of its language texts.
 */
public class PanelUiBean {
    private UiInfo uiInfo;
    private long i18nTime;

    public PanelUiBean() {
    }

    public PanelUiBean(UiInfo uiInfo, long i18nTime) {
        this.uiInfo = uiInfo;
        this.i18nTime = i18nTime;
    }

    public UiInfo getUiInfo() {
        return uiInfo;
    }

    public long getI18nTime() {
        return i18nTime;
    }
}
