/*
 * Serializable holder of two strings, data and sn, both null until set, with no logic or checks.
 */
package com.valvodex.model.event;

import java.io.Serializable;

public class DistributionNetBean implements Serializable{
    private String data;
    private String sn;

    public String getData() {
        return data;
    }

    public String getSn() {
        return sn;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

}
