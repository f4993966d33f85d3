package com.valvodex.model.home;

/**
 * A downloaded upgrade ready to install, with what the upgrade dialog shows.
 */
public class UpgradeFileBean {

    private String filePath;
    private String[] feature;
    private boolean focus;
    private String newVersion;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String[] getFeature() {
        return feature;
    }

    public void setFeature(String[] feature) {
        this.feature = feature;
    }

    /**
     * True when the upgrade is forced.
     */
    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
