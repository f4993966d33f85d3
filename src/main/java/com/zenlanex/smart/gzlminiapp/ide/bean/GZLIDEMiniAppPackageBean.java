package com.zenlanex.smart.gzlminiapp.ide.bean;

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import java.io.Serializable;

/**
 * What the IDE sends for a mini app to debug: its info (with the package to download), the route to open, the function page packages, its language and whether it is a device panel.
 */
public class GZLIDEMiniAppPackageBean implements Serializable {
    private MiniAppInfo info;
    private String route;
    private String functionalUrl;
    private String incFunctionalUrl;
    private String langKey;
    private String langUrl;
    private boolean isPanel;

    public MiniAppInfo getInfo() {
        return info;
    }

    public void setInfo(MiniAppInfo info) {
        this.info = info;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getFunctionalUrl() {
        return functionalUrl;
    }

    public void setFunctionalUrl(String functionalUrl) {
        this.functionalUrl = functionalUrl;
    }

    public String getIncFunctionalUrl() {
        return incFunctionalUrl;
    }

    public void setIncFunctionalUrl(String incFunctionalUrl) {
        this.incFunctionalUrl = incFunctionalUrl;
    }

    public String getLangKey() {
        return langKey;
    }

    public void setLangKey(String langKey) {
        this.langKey = langKey;
    }

    public String getLangUrl() {
        return langUrl;
    }

    public void setLangUrl(String langUrl) {
        this.langUrl = langUrl;
    }

    public boolean isPanel() {
        return isPanel;
    }

    public void setPanel(boolean isPanel) {
        this.isPanel = isPanel;
    }
}
