/*
 * Wraps a single list of MallHomeInternalBean under jsonData, with one getter and one setter; the
 * list stays null until something fills it.
 */
package com.valvodex.model.mall;

import java.io.Serializable;
import java.util.List;

public class MallHomeBean implements Serializable {


    private static final long serialVersionUID = 3673073853042692248L;

    private List<MallHomeInternalBean> jsonData;

    public List<MallHomeInternalBean> getJsonData() {
        return jsonData;
    }

    public void setJsonData(List<MallHomeInternalBean> jsonData) {
        this.jsonData = jsonData;
    }
}
