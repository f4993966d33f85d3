/*
 * Pairs an int dictSort with a String label; dictSort starts at 0 and label at null until set.
 */
package com.valvodex.model.control;

import java.io.Serializable;

public class EqSimpleData implements Serializable {
    private int dictSort;
    private String label;

    public int getDictSort() {
        return dictSort;
    }

    public String getLabel() {
        return label;
    }

    public void setDictSort(int dictSort) {
        this.dictSort = dictSort;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
