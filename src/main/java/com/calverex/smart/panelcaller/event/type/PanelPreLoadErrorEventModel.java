package com.calverex.smart.panelcaller.event.type;

/**
 * A panel route failed: its error code and message, and whether the pre-loading page closes.
 */
public class PanelPreLoadErrorEventModel {
    private final String code;
    private final String msg;
    private final boolean needClose;

    public PanelPreLoadErrorEventModel(String code, String msg, boolean needClose) {
        this.code = code;
        this.msg = msg;
        this.needClose = needClose;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isNeedClose() {
        return needClose;
    }
}
