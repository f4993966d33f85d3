/*
 * Records, for one model, whether its download has finished, with an optional sn.
 */
package com.valvodex.model.control;

import java.io.Serializable;

public class ResDownloadStateBean implements Serializable {

    private String model;

    private String sn = "";

    private boolean isDownloadFinish;

    /**
     * This is the only constructor, so it needs the model and the flag and no no-argument
     * constructor exists. sn stays "" until setSn is called.
     */
    public ResDownloadStateBean(String model, boolean isDownloadFinish) {
        this.model = model;
        this.isDownloadFinish = isDownloadFinish;
    }

    public String getModel() {
        return model;
    }

    public String getSn() {
        return sn;
    }

    public boolean isDownloadFinish() {
        return isDownloadFinish;
    }

    public void setDownloadFinish(boolean downloadFinish) {
        // The setter is named setDownloadFinish, but it updates the isDownloadFinish field.
        isDownloadFinish = downloadFinish;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
