package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.IBaseResp;
import com.valvodex.networklib.utils.Constant;

import lombok.Generated;

/**
 * 喷水
 */
public class WaterSprayResp implements IBaseResp {
    private int respType;
    private String sn;
    private Constant.WaterSpray waterSpray;

    @Generated
    public WaterSprayResp() {}

    @Generated
    public WaterSprayResp(int respType, String sn, Constant.WaterSpray waterSpray) {
        this.respType = respType;
        this.sn = sn;
        this.waterSpray = waterSpray;
    }

    @Generated
    public boolean canEqual(Object o) {
        return o instanceof WaterSprayResp;
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WaterSprayResp)) {
            return false;
        }
        WaterSprayResp other = (WaterSprayResp) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (getRespType() != other.getRespType()) {
            return false;
        }
        String thisSn = getSn();
        String otherSn = other.getSn();
        if (thisSn == null ? otherSn != null : !thisSn.equals(otherSn)) {
            return false;
        }
        Constant.WaterSpray thisWaterSpray = getWaterSpray();
        Constant.WaterSpray otherWaterSpray = other.getWaterSpray();
        if (thisWaterSpray == null ? otherWaterSpray != null : !thisWaterSpray.equals(otherWaterSpray)) {
            return false;
        }
        return true;
    }

    @Generated
    public int getRespType() {
        return respType;
    }

    @Generated
    public String getSn() {
        return sn;
    }

    @Generated
    public Constant.WaterSpray getWaterSpray() {
        return waterSpray;
    }

    @Override
    @Generated
    public int hashCode() {
        int result = getRespType() + 59;
        String thisSn = getSn();
        result = result * 59 + (thisSn == null ? 43 : thisSn.hashCode());
        Constant.WaterSpray thisWaterSpray = getWaterSpray();
        return result * 59 + (thisWaterSpray != null ? thisWaterSpray.hashCode() : 43);
    }

    @Generated
    public void setRespType(int respType) {
        this.respType = respType;
    }

    @Generated
    public void setSn(String sn) {
        this.sn = sn;
    }

    @Generated
    public void setWaterSpray(Constant.WaterSpray waterSpray) {
        this.waterSpray = waterSpray;
    }

    @Override
    @Generated
    public String toString() {
        return "WaterSprayResp(respType=" + getRespType() + ", sn=" + getSn() + ", waterSpray=" + getWaterSpray() + ")";
    }
}
