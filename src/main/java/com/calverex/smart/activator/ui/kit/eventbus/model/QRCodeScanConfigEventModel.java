/*
 * Event payload for a scan-driven configuration request, holding an int mode and a uuid, plus an
 * optional mac and pid. The three constructors cover uuid only, uuid with mac, and all four
 * values. Any field the chosen constructor leaves out stays null until a setter fills it.
 */
package com.calverex.smart.activator.ui.kit.eventbus.model;

public class QRCodeScanConfigEventModel {
    private int mode;
    //产品uuid
    private String uuid;
    private String mac;
    /**
     * Set only by the four-argument constructor or by setPid, so it is null otherwise.
     */
    private String pid;

    public QRCodeScanConfigEventModel(int mode, String uuid, String mac) {
        this.mode = mode;
        this.uuid = uuid;
        this.mac = mac;
    }

    public QRCodeScanConfigEventModel(int mode, String uuid, String mac, String pid) {
        this.mode = mode;
        this.uuid = uuid;
        this.mac = mac;
        this.pid = pid;
    }

    public QRCodeScanConfigEventModel(int mode, String uuid) {
        this.mode = mode;
        this.uuid = uuid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
