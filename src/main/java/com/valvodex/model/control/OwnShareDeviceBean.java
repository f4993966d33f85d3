/*
 * Describes one device shared from one account to another: the sharing and receiving accounts, the
 * device and product it names, an id, an update time and an acceptance state. Values are stored
 * and returned as set, with no checks or conversions between fields.
 */
package com.valvodex.model.control;

import java.io.Serializable;

/**
 * 分享给其他人的设备信息
 */
public class OwnShareDeviceBean implements Serializable{

    private String accountFrom;

    private String accountTo;

    private String deviceName;

    /**
     * id is an int and reads as 0 until set, while every String field here reads as null.
     */
    private int id;

    private String productName;

    private String productPic;

    private String sn;

    /**
     * Held as a long, unlike the int id.
     */
    private long updateTimestamp;

    /**
     * acceptState and acceptStateStr are independent fields. Setting one does not change the
     * other, so code that shows the text must keep both in step.
     */
    private int  acceptState;

    private String acceptStateStr;

    public int getAcceptState() {
        return acceptState;
    }

    public String getAcceptStateStr() {
        return acceptStateStr;
    }

    public String getAccountFrom() {
        return accountFrom;
    }

    public String getAccountTo() {
        return accountTo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getSn() {
        return sn;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setAcceptState(int acceptState) {
        this.acceptState = acceptState;
    }

    public void setAcceptStateStr(String acceptStateStr) {
        this.acceptStateStr = acceptStateStr;
    }

    public void setAccountFrom(String accountFrom) {
        this.accountFrom = accountFrom;
    }

    public void setAccountTo(String accountTo) {
        this.accountTo = accountTo;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
