package com.valvodex.model.control;

import java.io.Serializable;

/**
 * Serializable record of a connection state keyed by sn, with separate left, right and disconnect
 * flags. The only constructor takes all four values, so there is no no-arg constructor and each
 * instance starts fully set.
 */
public class EarConnectDataBean implements Serializable {

    private String sn;
    private boolean isLeftConnect;
    private boolean isRightConnect;
    private boolean isDisconnect;
    /**
     * The three flags are stored independently; nothing here keeps isDisconnect consistent with
     * isLeftConnect or isRightConnect.
     */
    public EarConnectDataBean(String sn, boolean isLeftConnect, boolean isRightConnect, boolean isDisconnect) {
        this.sn = sn;
        this.isLeftConnect = isLeftConnect;
        this.isRightConnect = isRightConnect;
        this.isDisconnect = isDisconnect;

    }

    public String getSn() {
        return sn;
    }

    public boolean isDisconnect() {
        return isDisconnect;
    }

    public boolean isLeftConnect() {
        return isLeftConnect;
    }

    public boolean isRightConnect() {
        return isRightConnect;
    }

    public void setDisconnect(boolean disconnect) {
        isDisconnect = disconnect;
    }

    public void setLeftConnect(boolean leftConnect) {
        isLeftConnect = leftConnect;
    }

    public void setRightConnect(boolean rightConnect) {
        isRightConnect = rightConnect;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
