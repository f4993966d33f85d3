/*
 * Bundles a dictSort and label with two lists of EqRelatedValueBean, eqData and eqDataAnc, plus a
 * selection flag kept only in memory.
 */
package com.valvodex.model.control;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;

public class EqUploadRequestBean implements Serializable {
    private int dictSort;
    private List<EqRelatedValueBean> eqData;
    private List<EqRelatedValueBean> eqDataAnc;
    private String label;

    @JsonIgnore
    private transient boolean isSelect;

    public int getDictSort() {
        return dictSort;
    }

    public List<EqRelatedValueBean> getEqData() {
        return eqData;
    }

    public List<EqRelatedValueBean> getEqDataAnc() {
        return eqDataAnc;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setDictSort(int dictSort) {
        this.dictSort = dictSort;
    }

    /**
     * Stores the list reference as given; the two lists are independent and may differ in length.
     */
    public void setEqData(List<EqRelatedValueBean> eqData) {
        this.eqData = eqData;
    }

    public void setEqDataAnc(List<EqRelatedValueBean> eqDataAnc) {
        this.eqDataAnc = eqDataAnc;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
