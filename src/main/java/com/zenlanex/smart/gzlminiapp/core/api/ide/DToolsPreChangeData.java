package com.zenlanex.smart.gzlminiapp.core.api.ide;

/**
 * A mini app opened in a debug build (its key and name) and whether it opens its preview version.
 */
public class DToolsPreChangeData {
    private String key;
    private String miniAppName;
    private Boolean goPre;

    public DToolsPreChangeData() {
    }

    public DToolsPreChangeData(String key, String miniAppName, Boolean goPre) {
        this.key = key;
        this.miniAppName = miniAppName;
        this.goPre = goPre;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMiniAppName() {
        return miniAppName;
    }

    public void setMiniAppName(String miniAppName) {
        this.miniAppName = miniAppName;
    }

    public Boolean getGoPre() {
        return goPre;
    }

    public void setGoPre(Boolean goPre) {
        this.goPre = goPre;
    }
}
