package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.IBaseResp;
import com.valvodex.networklib.utils.Constant;

import lombok.Generated;

public class JobModelResp implements IBaseResp {
    private int respType;
    private String sn;
    private Constant.DeviceModel deviceModel;
    private Constant.WorkSwitch workSwitch;

    @Generated
    public JobModelResp(int respType, String sn, Constant.DeviceModel deviceModel, Constant.WorkSwitch workSwitch) {
        this.respType = respType;
        this.sn = sn;
        this.deviceModel = deviceModel;
        this.workSwitch = workSwitch;
    }

    @Generated
    public JobModelResp() {}

    @Generated
    public boolean canEqual(Object o) {
        return o instanceof JobModelResp;
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof JobModelResp)) {
            return false;
        }
        JobModelResp other = (JobModelResp) o;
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
        Constant.DeviceModel thisDeviceModel = getDeviceModel();
        Constant.DeviceModel otherDeviceModel = other.getDeviceModel();
        if (thisDeviceModel == null ? otherDeviceModel != null : !thisDeviceModel.equals(otherDeviceModel)) {
            return false;
        }
        Constant.WorkSwitch thisWorkSwitch = getWorkSwitch();
        Constant.WorkSwitch otherWorkSwitch = other.getWorkSwitch();
        if (thisWorkSwitch == null ? otherWorkSwitch != null : !thisWorkSwitch.equals(otherWorkSwitch)) {
            return false;
        }
        return true;
    }

    @Generated
    public Constant.DeviceModel getDeviceModel() {
        return deviceModel;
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
    public Constant.WorkSwitch getWorkSwitch() {
        return workSwitch;
    }

    @Override
    @Generated
    public int hashCode() {
        int result = getRespType() + 59;
        String thisSn = getSn();
        result = result * 59 + (thisSn == null ? 43 : thisSn.hashCode());
        Constant.DeviceModel thisDeviceModel = getDeviceModel();
        result = result * 59 + (thisDeviceModel == null ? 43 : thisDeviceModel.hashCode());
        Constant.WorkSwitch thisWorkSwitch = getWorkSwitch();
        return result * 59 + (thisWorkSwitch != null ? thisWorkSwitch.hashCode() : 43);
    }

    @Generated
    public void setDeviceModel(Constant.DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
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
    public void setWorkSwitch(Constant.WorkSwitch workSwitch) {
        this.workSwitch = workSwitch;
    }

    @Override
    @Generated
    public String toString() {
        return "JobModelResp(respType=" + getRespType() + ", sn=" + getSn() + ", deviceModel=" + getDeviceModel()
                + ", workSwitch=" + getWorkSwitch() + ")";
    }
}
