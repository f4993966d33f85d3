package com.zenlanex.smart.gzlminiapp.ide.bean;

import java.util.Map;

/**
 * The IDE's basic parameters: the framework version it uses, the kits it declares, and whether it debugs a widget.
 */
public class GZLIDEBasicParamsBean {
    private String jssdkVersion;
    private Map<String, String> kits;
    private boolean isWidget;

    public String getJssdkVersion() {
        return jssdkVersion;
    }

    public void setJssdkVersion(String jssdkVersion) {
        this.jssdkVersion = jssdkVersion;
    }

    public Map<String, String> getKits() {
        return kits;
    }

    public void setKits(Map<String, String> kits) {
        this.kits = kits;
    }

    public boolean isWidget() {
        return isWidget;
    }

    public void setWidget(boolean isWidget) {
        this.isWidget = isWidget;
    }
}
