/*
 * Groups ModelWithFunctionBean lists by gesture kind: single click, double click, long press,
 * triple click and single press click. Each entry pairs an Integer functionList with a String
 * modelList. A caller picks the list for a gesture through its getter and then reads each entry's
 * two lists; no method here searches, merges or checks them.
 */
package com.valvodex.model.control;

import java.io.Serializable;
import java.util.List;

/**
 * Holds five gesture lists, each null until its setter runs. The class implements Serializable,
 * and so does ModelWithFunctionBean.
 */
public class GestureFunctionConfigBean implements Serializable {
    private List<ModelWithFunctionBean> doubleClick;
    private List<ModelWithFunctionBean> longPress;
    private List<ModelWithFunctionBean> singleClick;
    private List<ModelWithFunctionBean> singlePressClick;
    private List<ModelWithFunctionBean> tripleClick;

    /**
     * Getters return the stored list itself, not a copy, so edits made through it change this
     * bean.
     */
    public List<ModelWithFunctionBean> getDoubleClick() {
        return doubleClick;
    }

    public List<ModelWithFunctionBean> getLongPress() {
        return longPress;
    }

    public List<ModelWithFunctionBean> getSingleClick() {
        return singleClick;
    }

    public List<ModelWithFunctionBean> getSinglePressClick() {
        return singlePressClick;
    }

    public List<ModelWithFunctionBean> getTripleClick() {
        return tripleClick;
    }

    public void setDoubleClick(List<ModelWithFunctionBean> doubleClick) {
        this.doubleClick = doubleClick;
    }

    public void setLongPress(List<ModelWithFunctionBean> longPress) {
        this.longPress = longPress;
    }

    public void setSingleClick(List<ModelWithFunctionBean> singleClick) {
        this.singleClick = singleClick;
    }

    public void setSinglePressClick(List<ModelWithFunctionBean> singlePressClick) {
        this.singlePressClick = singlePressClick;
    }

    public void setTripleClick(List<ModelWithFunctionBean> tripleClick) {
        this.tripleClick = tripleClick;
    }


    /**
     * functionList and modelList are set separately, and nothing checks that their lengths match
     * or that entries are non-null. A null Integer element throws NullPointerException when
     * unboxed.
     */
    public static class ModelWithFunctionBean implements Serializable {

        private List<Integer> functionList;

        private List<String> modelList;

        public List<Integer> getFunctionList() {
            return functionList;
        }

        public List<String> getModelList() {
            return modelList;
        }

        public void setFunctionList(List<Integer> functionList) {
            this.functionList = functionList;
        }

        public void setModelList(List<String> modelList) {
            this.modelList = modelList;
        }
    }
}
