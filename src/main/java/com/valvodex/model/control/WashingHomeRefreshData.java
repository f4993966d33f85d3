package com.valvodex.model.control;

/**
 * Asks the home list to re-resolve the washing machine with this sn.
 */
public class WashingHomeRefreshData {

    private String sn;

    public WashingHomeRefreshData(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }
}
