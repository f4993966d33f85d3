package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.IBaseResp;
import com.valvodex.networklib.utils.Constant;

import lombok.Generated;

/**
 * 灯光状态
 */
public class LightStateResp implements IBaseResp {
    private int respType;
    private String sn;
    private Constant.LightState lightState;

    @Generated
    public LightStateResp() {}

    @Generated
    public LightStateResp(int respType, String sn, Constant.LightState lightState) {
        this.respType = respType;
        this.sn = sn;
        this.lightState = lightState;
    }

    @Generated
    public boolean canEqual(Object o) {
        return o instanceof LightStateResp;
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LightStateResp)) {
            return false;
        }
        LightStateResp other = (LightStateResp) o;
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
        Constant.LightState thisLightState = getLightState();
        Constant.LightState otherLightState = other.getLightState();
        if (thisLightState == null ? otherLightState != null : !thisLightState.equals(otherLightState)) {
            return false;
        }
        return true;
    }

    @Generated
    public Constant.LightState getLightState() {
        return lightState;
    }

    @Generated
    public int getRespType() {
        return respType;
    }

    @Generated
    public String getSn() {
        return sn;
    }

    @Override
    @Generated
    public int hashCode() {
        int result = getRespType() + 59;
        String thisSn = getSn();
        result = result * 59 + (thisSn == null ? 43 : thisSn.hashCode());
        Constant.LightState thisLightState = getLightState();
        return result * 59 + (thisLightState != null ? thisLightState.hashCode() : 43);
    }

    @Generated
    public void setLightState(Constant.LightState lightState) {
        this.lightState = lightState;
    }

    @Generated
    public void setRespType(int respType) {
        this.respType = respType;
    }

    @Generated
    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    @Generated
    public String toString() {
        return "LightStateResp(respType=" + getRespType() + ", sn=" + getSn() + ", lightState=" + getLightState() + ")";
    }
}
