/*
 * Describes one toast message whose text comes from either a string or a resource id, with
 * toastContentSource telling the reader which field to use. Both fields can hold values at once,
 * and nothing ties them to the source value.
 */
package com.valvodex.model.home;

import java.io.Serializable;

public class ToastBean implements Serializable {
    private static final long serialVersionUID = 6067888016418894461L;

    /**
     * STR:代表toast显示的内容是str
     * ID:代表toast显示的内容是res id
     */
    public enum ToastSource {
        STR,
        ID
    }

    private String toastContent;
    private int toastResId;
    private ToastSource toastContentSource;

    public ToastBean() {
    }

    /**
     * Takes the source first; the no-argument constructor leaves the source null, so readers must
     * handle a missing source.
     */
    public ToastBean(ToastSource toastContentSource, String toastContent, int toastResId) {
        this.toastContent = toastContent;
        this.toastResId = toastResId;
        this.toastContentSource = toastContentSource;
    }

    public String getToastContent() {
        return toastContent;
    }

    public ToastSource getToastContentSource() {
        return toastContentSource;
    }

    public int getToastResId() {
        return toastResId;
    }

    public void setToastContent(String toastContent) {
        this.toastContent = toastContent;
    }

    public void setToastContentSource(ToastSource toastContentSource) {
        this.toastContentSource = toastContentSource;
    }

    public void setToastResId(int toastResId) {
        this.toastResId = toastResId;
    }
}
