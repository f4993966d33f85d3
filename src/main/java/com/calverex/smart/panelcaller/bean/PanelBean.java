package com.calverex.smart.panelcaller.bean;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.UiInfo;

/**
 * The device a panel route opens, with the panel UI chosen for it, if any.
 */
public class PanelBean {
    private final DeviceBean deviceBean;
    private final PanelUiBean panelUiBean;

    public PanelBean(DeviceBean deviceBean, PanelUiBean panelUiBean) {
        this.deviceBean = deviceBean;
        this.panelUiBean = panelUiBean;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    /** The chosen panel UI's info, else the product's own. */
    public UiInfo getUiInfo() {
        if (panelUiBean != null && panelUiBean.getUiInfo() != null) {
            return panelUiBean.getUiInfo();
        }
        return deviceBean.getProductBean() == null ? null : deviceBean.getProductBean().getUiInfo();
    }

    public long getI18nTime() {
        return panelUiBean != null ? panelUiBean.getI18nTime() : deviceBean.getI18nTime();
    }

    /**
     * Whether the panel UI the user chose must be read from its configuration first: a chosen UI
     * that carries no ui info of its own.
     */
    public boolean deformPanelUiParams() {
        return panelUiBean != null && panelUiBean.getUiInfo() == null;
    }
}
