package com.valvodex.model.home;

/**
 * Unbind event of a device whose model the home list needs to update, e.g. a car recorder.
 */
public class UnBindExtendBean {

    private String sn;
    private String model;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
